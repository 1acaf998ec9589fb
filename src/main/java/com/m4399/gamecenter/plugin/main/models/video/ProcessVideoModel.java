/*
 * Describes one video-processing job: trim times, original and result dimensions, rotation,
 * bitrates, source and target paths, estimated size, duration and several flags. Instances come
 * from praseJsonObject, which fills the fields from a JSON object; setters then adjust individual
 * values. getIsOriention derives an orientation flag from the rotation and the original
 * dimensions. No method writes the model back to JSON.
 */
package com.m4399.gamecenter.plugin.main.models.video;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessVideoModel {
	
	private long mStartTime;
	private long mEndTime;
	private int mResultWidth;
	private int mResultHeight;
	private int mRotationValue;
	private int mOriginalHeight;
	private int mOriginalWidth;
	private int mFinalBitrate;
	private int mOriginalBitrate;
	private int mEstimatedSize;
	/**
	 * Paths and the icon start as empty strings rather than null, so a model built without parsing
	 * returns "" from their getters.
	 */
	private String mOriginalPath ="";
	private String mTargetPath = "";
	private boolean mIsVideoTooBiger;
	private boolean mIsVideoNoExit;
	private boolean mIsDirectUpload;
	private String mVideoSmallIcon = "";
	private boolean mVideoIsFromAlbum ;
	private int mVideoDuration;
	
	public void setVideoDuration(int time){
		mVideoDuration = time;
	}
	
	public int getVideoDuration(){
		return mVideoDuration;
	}
	
	/**
	 * setVideoNoExit and setVideoTooBiger only raise their flag; nothing in this class lowers it
	 * again, and prase does not read either flag.
	 */
	public void setVideoNoExit(){
		mIsVideoNoExit = true;
	}
	
	public boolean isVideoNoExit(){
		return mIsVideoNoExit;
	}
	
	public void setVideoTooBiger(){
		mIsVideoTooBiger = true;
	}
	
	public boolean isVideoTooBiger(){
		return mIsVideoTooBiger;
	}
	
	public void  setIsDiretUpload(boolean isDirect){
		mIsDirectUpload = isDirect;
	}
	
	public boolean IsDirectUpload(){
		return mIsDirectUpload;
	}
	
	public long getStartTime(){
		return mStartTime;
	}
	
	public String getOriginalPath(){
		return mOriginalPath;
	}
	
	public void setOriginalPath(String path){
		mOriginalPath = path;
	}
	
	public int getRotationValue(){
		return mRotationValue;
	}
	
	public void setRotationValue(int value){
		mRotationValue = value;
	}
	
	public void setOriginalHeight(int height){
		mOriginalHeight = height;
	}
	
	public void setOriginalWidth(int width){
		mOriginalWidth = width;
	}

	public int getOriginalBitrate() {		
		return mOriginalBitrate;
	}
	
	public String getTargetPath(){
		return mTargetPath;
	}

	public int getEstimatedSize() {
		return mEstimatedSize;
	}
	
	public void setEstimatedSize(int size){
		mEstimatedSize = size;
	}

	public void setVideoSmallIcon(String videoIcon){
		mVideoSmallIcon = videoIcon;
	}
	


	/**
	 * Returns true for rotation 180 or 360, and for rotation 0 only when the original width
	 * exceeds the height; any other rotation, such as 90 or 270, gives false. Example: rotation 0
	 * with width 1920 and height 1080 gives true; rotation 0 with 1080 by 1920 gives false.
	 */
	public boolean getIsOriention(){
		boolean isOriention = false;
		
		switch(getRotationValue()){
		case 0:
			if(mOriginalHeight < mOriginalWidth){
				isOriention = true;
			}
			break;
		case 180:
			isOriention = true;
			break;
		case 360:
			isOriention = true;
			break;
		}
		return isOriention;
	}
	
	public String getVideoSmallIcon(){
		return mVideoSmallIcon;
	}
	
	public void setVideoIsFromAlbum(boolean value){
		mVideoIsFromAlbum = value;
	}
	
	public boolean IsVideoFromAlbum(){
		return mVideoIsFromAlbum;
	}
	
	private void prase(JSONObject jsonObject){

		// Keys are read in order with the throwing JSONObject getters. The first missing or
		// mistyped key jumps to the catch, leaving that field and every later one at its prior
		// value, and the exception is only printed.
		try {
			mStartTime = jsonObject.getLong("startTime");
			mEndTime = jsonObject.getLong("endTime");
			mResultWidth = jsonObject.getInt("resultWidth");
			mResultHeight = jsonObject.getInt("resultHeight");
			mRotationValue = jsonObject.getInt("rotationValue");
			mOriginalHeight = jsonObject.getInt("originalHeight");
			mOriginalWidth = jsonObject.getInt("originalWidth");
			mFinalBitrate = jsonObject.getInt("finalbitrate");
			mOriginalBitrate = jsonObject.getInt("originalbitrate");
			mOriginalPath = jsonObject.getString("originalPath");
			mTargetPath = jsonObject.getString("targetPath");
			mEstimatedSize = jsonObject.getInt("estimatedSize");
			mVideoSmallIcon = jsonObject.getString("videoSmallIcon");

			mVideoIsFromAlbum = jsonObject.getBoolean("videoIsFromAlbum");
			mVideoDuration = jsonObject.getInt("videoduration");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns null for a null input; otherwise it returns a new model, even if parsing stopped
	 * partway.
	 */
	public static ProcessVideoModel praseJsonObject(JSONObject jsonObject){
		if(jsonObject == null)
			return null;
		else{
			ProcessVideoModel model = new ProcessVideoModel();
			model.prase(jsonObject);
			return model;
		}
	}
}
