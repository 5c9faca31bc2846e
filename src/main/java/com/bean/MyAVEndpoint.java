/*
 * Serializable holder for one audio/video participant: an actor identifier plus flags saying
 * whether that participant has audio and video. Values come from the three-argument constructor or
 * from the setters, and nothing links the flags to each other or to the identifier.
 */
package com.bean;

import java.io.Serializable;

public class MyAVEndpoint implements Serializable {
	private boolean hasAudio;
	private boolean hasVideo;
	private String actorIdentifier;
	
	/**
	 * Leaves both flags false and the identifier null until the setters are called.
	 */
	public MyAVEndpoint() {
		
	}
	
	public MyAVEndpoint(boolean hasAudio, boolean hasVideo, String actorIdentifier) {
		this.hasAudio = hasAudio; 
		this.hasVideo = hasVideo;
		this.actorIdentifier = actorIdentifier;
	}
	
	public String getActorIdentifier() {
		return actorIdentifier;
	}

	public boolean isHasAudio() {
		return hasAudio;
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public void setActorIdentifier(String actorIdentifier) {
		this.actorIdentifier = actorIdentifier;
	}

	public void setHasAudio(boolean hasAudio) {
		this.hasAudio = hasAudio;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	@Override
	public String toString() {
		return "MyAVEndpoint{" +
				"hasAudio=" + hasAudio +
				", hasVideo=" + hasVideo +
				", actorIdentifier='" + actorIdentifier + '\'' +
				'}';
	}
}
