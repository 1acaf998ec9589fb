/*
 * Tracks a video upload that is split into numbered parts, together with the file's md5, uuid,
 * url, its paths and flags for compression, album source and direct upload. Two lists record part
 * numbers: those already finished and those currently in flight. getUploadPartsIndex and
 * getLastUploadPartsIndex pick the next number that is in neither list. toJSONObject and parse
 * round-trip most fields under the same keys, with booleans stored as 1 or 0 and the finished list
 * as a JSON array string. The in-flight list, total part count, file name, total bytes and
 * last-part flag are not persisted.
 */
package com.m4399.gamecenter.plugin.main.models.video;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadVideoInfoModel extends ServerModel {
	private String mSectionId;
	private String mTargetPath; 
	private String mFileName;
	private long mTotalBytes;
	private String mFileMd5;
	private String mFileUUid;
	private String mFileUrl;
	private long mEstimateSize;
	private boolean mIsLastPart;
	private boolean mVideoFromAlbum;
	private boolean mIsDirectUpload;
	private int mVideoScreen;
	private String mOriginalVideoPath;
	private boolean mIsVideoCompressFinish;
	private String mVideoScaleIcon;
	private int mCurrentProgress;
	/**
	 * Part numbers are 1-based, and each list holds a number at most once because both add methods
	 * check contains first.
	 */
	private ArrayList<Integer> mHasUploadPartS = new ArrayList<Integer>();
	private int mTotalUploadParts = 0;
	private ArrayList<Integer> mCurrentUploadParts = new ArrayList<Integer>();
	private int mVideoDuration;
	
	public void setTotalUploadParts(int parts){
		mTotalUploadParts = parts;
	}
	
	public int getTotalUploadParts(){
		return mTotalUploadParts;
	}
	
	/**
	 * Only clear() removes numbers from the in-flight list; parse leaves it untouched.
	 */
	public void addCurrentParts(int index){
		if(!mCurrentUploadParts.contains(index)){
			mCurrentUploadParts.add(index);
		}
	}
	
	/**
	 * Both list getters return the live lists, so changes made by callers alter this model's
	 * state.
	 */
	public ArrayList<Integer> getCurrentUploadParts(){
		return mCurrentUploadParts;
	}
	
	public ArrayList<Integer> getHasUploadParts(){
		return mHasUploadPartS;
	}
	
	public void addSuccessUploadParts(int index){
		if(!mHasUploadPartS.contains(index)){
			mHasUploadPartS.add(index);
		}
	}
	
	/**
	 * Merges the finished and in-flight numbers and returns the smallest number from 1 upward that
	 * is missing. With a known total, the search stops at that total and returns -1 when every
	 * part is taken. With a total of 0, it searches up to the merged size plus one, so it always
	 * finds a number. Example: finished [1,2] and in flight [3] give 4 when the total is 0, and -1
	 * when the total is 3.
	 */
	public int getUploadPartsIndex(){
		
		ArrayList<Integer> allhaveUpload = new ArrayList<Integer>();
		allhaveUpload.addAll(mHasUploadPartS);
		allhaveUpload.addAll(mCurrentUploadParts);
		if(mTotalUploadParts != 0){
			for(int i = 1; i <= mTotalUploadParts; i++){
				if(!allhaveUpload.contains(i)){
					return i;
				}
			}
		}else{
			for(int j = 1; j <= allhaveUpload.size()+1; j++){
				if(!allhaveUpload.contains(j)){
					return j;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Runs the same search as getUploadPartsIndex but only up to mTotalUploadParts, so it returns
	 * -1 whenever the total is 0.
	 */
	public int getLastUploadPartsIndex(){
		ArrayList<Integer> allhaveUpload = new ArrayList<Integer>();
		allhaveUpload.addAll(mHasUploadPartS);
		allhaveUpload.addAll(mCurrentUploadParts);
		for(int i = 1; i <= mTotalUploadParts; i++){
			if(!allhaveUpload.contains(i)){
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean isEmpty() {
		// Always reports non-empty, including after clear().
		return false;
	}

	@Override
	public void clear() {

		this.mSectionId = null;
		this.mTargetPath = null; 
		this.mFileName = null;
		this.mTotalBytes = 0;
		this.mFileMd5 = null;
		this.mFileUUid =  null;
		this.mFileUrl = null;
		this.mEstimateSize = 0;
		this.mIsLastPart = false;
		this.mVideoFromAlbum = false;
		this.mOriginalVideoPath = null;
		this.mIsVideoCompressFinish = false;
		this.mVideoScaleIcon = null;
		this.mCurrentProgress = 0;
		this.mVideoScreen = 0;
		this.mIsDirectUpload = false;
		this.mHasUploadPartS.clear();
		this.mCurrentUploadParts.clear();
		this.mTotalUploadParts = 0;
		this.mVideoDuration = 0;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		
		mSectionId = JSONUtils.getString("sectionId", jsonObject);
		mTargetPath = JSONUtils.getString("targetPath", jsonObject);
		mFileMd5 = JSONUtils.getString("md5", jsonObject);
		mFileUUid = JSONUtils.getString("fileuuid", jsonObject);
		mFileUrl = JSONUtils.getString("fileurl", jsonObject);
		// The estimated size is read as an int and widened into the long field, matching the int
		// parameter of setEstimeteSize.
		mEstimateSize = JSONUtils.getInt("estimesize", jsonObject);
		// Flags are stored as 1 or 0 in JSON; any value other than 1 reads as false.
		mVideoFromAlbum = JSONUtils.getInt("videofromalbum", jsonObject)==1 ? true: false;
		mIsVideoCompressFinish = JSONUtils.getInt("videocompress", jsonObject)==1 ? true: false;
		mOriginalVideoPath = JSONUtils.getString("originalpath", jsonObject);
		mVideoScaleIcon = JSONUtils.getString("videoicon", jsonObject);
		mCurrentProgress = JSONUtils.getInt("currentprogress", jsonObject);
		mVideoScreen = JSONUtils.getInt("screen", jsonObject);
		mIsDirectUpload = JSONUtils.getInt("directupload", jsonObject)==1 ? true: false;
		// The finished list is rebuilt from the array string written by toJSONObject and replaces
		// the old list object. References obtained earlier from getHasUploadParts therefore stop
		// tracking this model.
		String successs = JSONUtils.getString("hasuploadparts", jsonObject);
		mHasUploadPartS = getIntegerList(successs);		
		mVideoDuration = JSONUtils.getInt("videoduration", jsonObject);
	}
	
	public void setVideoDuration(int value){
		mVideoDuration = value;
	}
	
	public int getVideoDuration(){
		return mVideoDuration;
	}
	
	public void setCurrentProgress(int value){
		mCurrentProgress = value;
	}
	
	public int getCurrentProgress(){
		return mCurrentProgress;
	}
	
	public void setOriginalVideoPath(String path){
		mOriginalVideoPath = path;
	}
	
	public String getVideoScaleIcon(){
		return mVideoScaleIcon;
	}

	public void setVideoScaleIcon(String path){
		 mVideoScaleIcon = path;
	}

	public String getOriginalVideoPath(){
		return mOriginalVideoPath;
	}
	
	public void setIsVideoCompressFinish(boolean value){
		mIsVideoCompressFinish = value;
	}
	
	public boolean getVideoCompressFinish(){
		return mIsVideoCompressFinish;
	}
	
	public boolean isVideoFromAlbum(){
		return mVideoFromAlbum;
	}
	
	public void setVideoIsFromAlbum(boolean value){
		mVideoFromAlbum = value;
	}
	
	public String getSectionId() {
		return mSectionId;
	}

	public void setSectionId(String sectionId) {
		mSectionId = sectionId;
	}

	public String getTargetPath() {
		return mTargetPath;
	}

	public void setTargetPath(String targetPath) {
		mTargetPath = targetPath;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public long getTotalBytes() {
		return mTotalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		mTotalBytes = totalBytes;
	}

	public String getFileMd5() {
		return mFileMd5;
	}

	public void setFileMd5(String fileMd5) {
		mFileMd5 = fileMd5;
	}

	public String getFileUUid() {
		return mFileUUid;
	}

	public void setFileUUId(String fileuuid) {
		mFileUUid = fileuuid;
	}
	
	public void setFileUrl(String fileUrl){
		mFileUrl = fileUrl;
	}
	
	public String getFileUrl(){
		return mFileUrl;
	}
	
	public long getEstimateSize(){
		return mEstimateSize;
	}
	
	public void setEstimeteSize(int estimeteSize) {
		mEstimateSize = estimeteSize;
	}
	
	public void setIsLastPath(boolean isLastPath) {
		mIsLastPart = isLastPath;
	}

	public void setVideoScreen(int videoScreen) {
		mVideoScreen = videoScreen;
	}

	public int getVideoScreen() {
		return mVideoScreen;
	}
	
	public void setIsDiretUpload(boolean isDirect) {
		mIsDirectUpload = isDirect;
	}

	public boolean IsDirectUpload() {
		return mIsDirectUpload;
	}

	
	/**
	 * Converts a JSON array string such as "[1,3,4]" into a list of ints. An empty string, or a
	 * null result from parsing, yields an empty list.
	 */
	private ArrayList<Integer> getIntegerList(String data){
		
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		if(!TextUtils.isEmpty(data)){
			
			JSONArray jsondata = JSONUtils.parseJSONArrayFromString(data);
			
			if(jsondata != null){
				
				for(int i = 0; i < jsondata.length(); i++){
					
					list.add(JSONUtils.getInt(i, jsondata));
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns "" rather than "[]" for a null or empty list, which getIntegerList reads back as an
	 * empty list. Example: [1,3] becomes "[1,3]".
	 */
	private String getInterString(ArrayList<Integer> data){
		
		if(data == null || data.size() == 0){
			return "";
		}
		
		JSONArray jsonDate = new JSONArray(data);
		
		return jsonDate.toString();
	}
	
	/**
	 * Builds the form that parse reads back, so the key names in the two methods must stay in
	 * step.
	 */
	public JSONObject toJSONObject(){
		
		JSONObject jsonObj = new JSONObject();
		
		JSONUtils.putObject("sectionId", mSectionId,jsonObj);
		JSONUtils.putObject("targetPath", mTargetPath,jsonObj);
		JSONUtils.putObject("md5", mFileMd5,jsonObj);
		JSONUtils.putObject("fileuuid", mFileUUid,jsonObj);
		JSONUtils.putObject("fileurl", mFileUrl,jsonObj);
		JSONUtils.putObject("estimesize", mEstimateSize,jsonObj);
		JSONUtils.putObject("videofromalbum", mVideoFromAlbum ? 1 : 0,jsonObj);
		JSONUtils.putObject("videocompress", mIsVideoCompressFinish ? 1 : 0,jsonObj);
		JSONUtils.putObject("originalpath", mOriginalVideoPath,jsonObj);
		JSONUtils.putObject("videoicon", mVideoScaleIcon,jsonObj);
		JSONUtils.putObject("currentprogress", mCurrentProgress,jsonObj);
		JSONUtils.putObject("screen", mVideoScreen,jsonObj);
		JSONUtils.putObject("directupload", mIsDirectUpload ? 1 : 0,jsonObj);
		JSONUtils.putObject("hasuploadparts", getInterString(mHasUploadPartS),jsonObj);
		JSONUtils.putObject("videoduration", mVideoDuration, jsonObj);
		
		return jsonObj;
	}
}
