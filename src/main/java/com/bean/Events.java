/*
 * Nested classes whose type alone identifies a notification, covering login, connection,
 * heartbeat, gift, logout, forced-update and avatar-upload cases. Only LoginSuccess and
 * UploadAvatarEvent carry data: an anonymous flag and an avatar URL, each set by its constructor
 * and held in a public mutable field.
 */
package com.bean;

/**
 *自定义的通知类   主要是为了通信（通知）用的
 */
public class Events {
	//登陆情况事件
	public static final class LoginSuccess {
		public boolean anonymous;
		public LoginSuccess(boolean anonymous) {
			super();
			this.anonymous = anonymous;
		}
	}	
	
	//注册后登录事件
	public static final class LoginAfterRegister {
		
	}
	//断开连接事件
	public static final class ConnectionBroken {
		
	}
	//心跳事件
	public static final class HeartBeatReply {

	}
	//礼物事件
	public static final class MassGiftUpdate {

	}
	//连接服务器事件
	public static final class ConnectToServer {

	}
	//无法连接服务器
	public static final class CannotConnectToServer {

	}
	//登出事件
	public static final class LogOut {

	}
	//强制升级
	public static final class ForceUpdate {

	}
	//上传头像
	public static final class UploadAvatarEvent {
		public String avatarUrl;

		public UploadAvatarEvent(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}
	}
}
