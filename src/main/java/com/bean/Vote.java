/*
 * Mutable holder of four integers, num, totalTime, restTime and totalNum, filled by the full
 * constructor or by setters. No check ties restTime to totalTime or num to totalNum, so any
 * combination, including negatives, is stored as given.
 */
package com.bean;

public class Vote {
	private int num;
	private int totalTime;
	private int restTime;
	private int totalNum;

	/**
	 * All four values start at 0.
	 */
	public Vote() {
		
	}
	
	public Vote(int num, int totalTime, int restTime, int totalNum) {
		this.num = num;
		this.totalTime = totalTime;
		this.restTime = restTime;
		this.totalNum = totalNum;
	}

	public int getNum() {
		return num;
	}

	public int getRestTime() {
		return restTime;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setRestTime(int restTime) {
		this.restTime = restTime;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public String toString() {
		return "Vote{" +
				"num=" + num +
				", totalTime=" + totalTime +
				", restTime=" + restTime +
				", totalNum=" + totalNum +
				'}';
	}
}
