/*
 * Serializable bean for one gift entry: id, name, full and thumbnail image URLs, a float coin
 * cost, an integer charm value, a rank and a per-send quantity limit. Each field has a plain
 * getter and setter that stores or returns it unchanged. There are no range or null checks, so
 * zero, negative or null values pass straight through.
 */
package com.bean;

import java.io.Serializable;

/**
 * 礼物信息
 *
 */
public class GiftMessgae implements Serializable{
	/**
         *  礼物Id
	 */
	private int id;
        /**
         * 礼物名称
         */
	private String name;
        /**
         * 礼物图片
         */
	private String img_url;
	/**
         * 礼物缩略图
         */
	private String thumb_url;
        /**
         *所需 德币
         */
	private float d_coin;
        /**
         * 魅力值
         */
	private int gen_coin;
        /**
         * 礼物等级
         */
	private int rank;
        /**
         * 单次赠送限制数量
         */
	private int max_num;

	public float getD_coin() {
		return d_coin;
	}

	public int getGen_coin() {
		return gen_coin;
	}

	public int getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getMax_num() {
		return max_num;
	}

	public String getName() {
		return name;
	}

	public int getRank() {
		return rank;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setD_coin(float d_coin) {
		this.d_coin = d_coin;
	}

	public void setGen_coin(int gen_coin) {
		this.gen_coin = gen_coin;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	/**
	 * The limit is only stored; nothing here stops a caller from sending more than max_num.
	 */
	public void setMax_num(int max_num) {
		this.max_num = max_num;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	

	/**
	 * Lists every field in declaration order; null strings print as the word null.
	 */
	@Override
	public String toString() {
		return "GiftMessgae [id=" + id + ", name=" + name + ", img_url="
				+ img_url + ", thumb_url=" + thumb_url + ", d_coin=" + d_coin
				+ ", gen_coin=" + gen_coin + ", rank=" + rank + ", max_num="
				+ max_num + "]";
	}
}
