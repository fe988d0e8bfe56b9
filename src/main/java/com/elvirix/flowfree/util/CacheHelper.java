/*
 * Persists app data for offline reuse, choosing at each call between files and memory. Object
 * caches are written with Java serialization into a hidden folder on external storage when that
 * storage is mounted, and into static in-memory maps otherwise, so what a getter returns depends
 * on the storage state at the moment it is called. Reads pass each serialized class name through
 * an allow-list before anything is loaded. Small scalar values go to FlowPreference instead, which
 * is only set once getInstance has run, together with the shared context. Several getters run
 * their read on an AsyncTask and then block on its result.
 */
package com.elvirix.flowfree.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.po.AppRmdInfo;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.po.MyFlowCardInfo;
import com.elvirix.flowfree.po.MyTalentDetailInfo;
import com.elvirix.flowfree.po.VideoInfo;
import com.elvirix.flowfree.po.YouConsumeIGiveDetailInfo;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class CacheHelper {

	/**
	 * Created eagerly when the class loads; every getInstance call returns this same object.
	 */
	private final static CacheHelper instance = new CacheHelper();
	private static FlowPreference preference;
	private static Context context;
	private CacheHelper() {

	}

	/**
	 * Each call overwrites the shared static context and preference, so the most recent caller's
	 * context is the one every later method uses.
	 */
	public synchronized static CacheHelper getInstance(Context context) {
		CacheHelper.context = context ;
		preference = FlowPreference.getInstance(context);
		return instance;
	}

	/**
	 * In-memory fallback used only by the moment app list, under the single key "moment"; unlike
	 * map it is a plain HashMap.
	 */
	private static Map<String, List<AppRmdInfo>> momentMap = new HashMap<String, List<AppRmdInfo>>();
	/**
	 * Shared in-memory fallback for the other object caches, each under its own fixed key, used
	 * while external storage is not mounted; the synchronized wrapper serializes single operations
	 * from callers and AsyncTask background threads.
	 */
	private static Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());
	public static Map<String,List<String>> bowedExchageRate = new HashMap<String, List<String>>();
	/**
	 * Stays empty until cacheExchangeIconPosition fills it; getExchangeIconPosition hands out this
	 * same mutable map.
	 */
	public static final Map<String,Integer> EXCHANGICONPOSITION = new HashMap<String, Integer>();
	
	/**
	 * Maps six fixed underscore-joined keys to the indices 0 through 5; calling it again just
	 * rewrites the same entries.
	 */
	public void cacheExchangeIconPosition(){
		EXCHANGICONPOSITION.put("800_300",0);
		EXCHANGICONPOSITION.put("1000_300",1);
		EXCHANGICONPOSITION.put("800_150",2);
		EXCHANGICONPOSITION.put("600_150",3);
		EXCHANGICONPOSITION.put("800_60",4);
		EXCHANGICONPOSITION.put("300_60",5);
	}
	
	public Map<String,Integer> getExchangeIconPosition(){
		return EXCHANGICONPOSITION;
	}
	
	/**
	 * Deserializes one object from the named file and returns null when the file can't be opened,
	 * a class is rejected or reading fails; the exception is only printed. resolveClass is
	 * overridden so that each class descriptor met in the stream, including field and array types,
	 * must pass isCacheClass before it is loaded.
	 */
	@SuppressWarnings("unchecked")
	private Object file2Object(String filename) {
		
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		Object obj = null;
		
		try {
			fis = new FileInputStream(filename);
			ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isCacheClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in cache file");
					}
					return super.resolveClass(desc);
				}
			};
			obj = ois.readObject();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}finally{
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return obj;
		
	}

	/**
	 * Accepts a serialized class name only if its base type starts with com.elvirix., java.lang.
	 * or java.util. Leading '[' characters mark array dimensions: "[I" strips to "I", length 1, so
	 * primitive arrays pass; "[Ljava.lang.String;" strips to "java.lang.String" and passes;
	 * "android.os.Bundle" fails the prefix test.
	 */
	private static boolean isCacheClass(String name) {
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		String base = name.substring(i);
		// The L...; wrapper is removed only for array names, so a plain class name is matched
		// exactly as written.
		if (i > 0) {
			if (base.length() == 1) {
				return true;
			}
			if (base.startsWith("L") && base.endsWith(";")) {
				base = base.substring(1, base.length() - 1);
			}
		}
		return base.startsWith("com.elvirix.") || base.startsWith("java.lang.") || base.startsWith("java.util.");
	}

	/**
	 * Serializes obj over the named file, replacing any earlier content; failures are printed and
	 * otherwise ignored, so the caller gets no signal.
	 */
	private void object2File(Object obj,String fileName){
		
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(new File(fileName));
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
	/**
	 * Null lists are ignored. With storage mounted the list goes to moment.obj; otherwise it is
	 * kept in momentMap, which lives only as long as the process.
	 */
	public void cacheMomentAppList(List<AppRmdInfo> appList) {
		if (appList != null) {			
			if (isMounted()) {
				File dir = createDir();
				File momentCache = new File(dir, "moment.obj");
				object2File(appList, momentCache.getAbsolutePath());
			} else {
				momentMap.put("moment", appList);
			}
		}
	}

	/**
	 * Reads from wherever cacheMomentAppList would write under the current storage state, so a
	 * list kept in memory while unmounted is not seen once storage is mounted again. Returns null
	 * when nothing is cached or the file can't be read.
	 */
	public List<AppRmdInfo> getAppListToCache() {
		List<AppRmdInfo> resultList = null;
		if (isMounted()) {
			File cacheFile = new File(createDir(), "moment.obj");
			if (cacheFile.exists()) {
				resultList = (List<AppRmdInfo>) file2Object(cacheFile.getAbsolutePath());
			}
		} else {
			if (momentMap.size() > 0) {
				resultList = momentMap.get("moment");
			}
		}
		return resultList;
	}
	
	public void cacheFriendInfos(List<ContactInfo> friendList){
		if (friendList != null) {
			
			if (isMounted()) {
				
				File dir = createDir();
				
				File freindCacheFile = new File(dir, "friend.obj");
				
				object2File(friendList, freindCacheFile.getAbsolutePath());
				
			}else{
				map.put("friends", friendList);
			}
			
		}
	}
	
	/**
	 * Appends the list's toString text to logger.txt on each call instead of replacing it; nothing
	 * is stored while storage is unmounted.
	 */
	public void cacheApplications(List<TrafficInfo> applications) {
		
		if (applications != null) {

			if (isMounted()) {

				File frequencyCacheFile = new File(createDir(), "logger.txt");

				byte[] content;

				try {

					// getBytes encodes with the platform default charset.
					content = applications.toString().getBytes();

					writefile(content, frequencyCacheFile);

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * Opens the file in append mode; a write error is rethrown after the stream is closed, while
	 * errors from close itself are dropped.
	 */
	public static void writefile(byte[] content, File filename) throws Exception {
		
		FileOutputStream out = null;
		
		try {
			out = new FileOutputStream(filename, true);
			out.write(content);
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * The size check only shows that some entry exists in map; if "friends" was never stored, the
	 * lookup still yields null.
	 */
	public List<ContactInfo> getFriendInfos() {
		List<ContactInfo> result = null;
		if (isMounted()) {
			File freindCacheFile = new File(createDir(), "friend.obj");
			if (freindCacheFile.exists()) {
				result = (List<ContactInfo>) file2Object(freindCacheFile.getAbsolutePath());
			}
		}else{
			if (map.size() > 0) {
				result = (List<ContactInfo>) map.get("friends");
			}
		}
		return result;
	}
	
	public void cacheContactInfos(List<ContactInfo> friendList){
		if (friendList != null) {
			if (isMounted()) {
				File dir = createDir();
				File contactCache = new File(dir, "contact.obj");
				object2File(friendList, contactCache.getAbsolutePath());
			}else{
				map.put("contacts", friendList);
			}
		}
	}
	
	/**
	 * Mirrors getFriendInfos but reads contact.obj or the "contacts" key.
	 */
	public List<ContactInfo> getContactInfos2Caceh() {
		List<ContactInfo> result = null;
		if (isMounted()) {
			File cacheFile = new File(createDir(), "contact.obj");
			if (cacheFile.exists()) {
				result = (List<ContactInfo>) file2Object(cacheFile.getAbsolutePath());
			}
		}else{
			if (map.size() > 0) {
				result = (List<ContactInfo>) map.get("contacts");
			}
		}
		return result;
	}
	
	/**
	 * Stores the full resource name for resId rather than the numeric id; an id unknown to the
	 * resources makes getResourceName throw.
	 */
	public void cacheOneSelfIconHead(int resId) {
		
		preference.putStringAndCommit("oneseleiconhead", context.getResources().getResourceName(resId));
		
	}

	/**
	 * Returns an empty string when no icon name has been cached.
	 */
	public String getOneSelfIconHead2Cache() {
		
		return preference.getString("oneseleiconhead", "");
		
	}
	
	public void cacheOneSelfSignature(String signature) {
		
		preference.putStringAndCommit("signature", signature);
		
	}

	public String getOneSelfSignature() {
		
		return preference.getString("signature", "");
		
	}
	
	public void cacheAward(int lotteryCount, int flowfreeMoney) {

		preference.putIntAndCommit("lotterycount", lotteryCount);
		
		preference.putIntAndCommit("flowfreemoney", flowfreeMoney);

	}
	
	/**
	 * -1 marks a count that was never cached, distinct from a real zero; the money value defaults
	 * to 0 instead.
	 */
	public int getLotteryCount() {

		return preference.getInt("lotterycount", -1);
		
	}
	
	public int getFlowFreeMoney() {

		return preference.getInt("flowfreemoney", 0);
		
	}
	
	/**
	 * Points at the hidden .flowfree folder at the root of external storage, creating it when
	 * absent; the mkdirs result is not checked.
	 */
	public File createDir() {
		
		File filesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".flowfree");
		
		if (!filesDir.exists()) {
			filesDir.mkdirs();
		}
		return filesDir;
	}
	
	/**
	 * Every object cache calls this at call time to choose between files and the in-memory maps.
	 */
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * Unlike the list caches this does not skip null, so a null argument is written to the file or
	 * stored in map as it is.
	 */
	public void cacheYouConsumeIGiveDetailInfo(YouConsumeIGiveDetailInfo youConsumeIGiveDetailInfo){
		
		if(isMounted()){
			File cacheFile = new File(createDir(),"you_consume_i_give_detail.obj");
			object2File(youConsumeIGiveDetailInfo, cacheFile.getAbsolutePath());
		}else{
			map.put("youconsumeigivedetail", youConsumeIGiveDetailInfo);
		}
		
	}
	
	/**
	 * Runs the read on an AsyncTask and then waits in get(), so the caller is blocked until the
	 * read finishes; interruption or a failure inside the task yields null. The memory path here
	 * checks the exact key rather than the map size.
	 */
	public YouConsumeIGiveDetailInfo getYouConsumeIGiveDetailInfoForCaceh() {
		
		AsyncTask<Void, Void, YouConsumeIGiveDetailInfo> asyncTask = new AsyncTask<Void, Void, YouConsumeIGiveDetailInfo>() {

			@Override
			protected YouConsumeIGiveDetailInfo doInBackground(Void... params) {
				
				YouConsumeIGiveDetailInfo result = null;
				
				if(isMounted()){
					File cacheFile = new File(createDir(), "you_consume_i_give_detail.obj");
					if (cacheFile.exists()) {
						result = (YouConsumeIGiveDetailInfo)file2Object(cacheFile.getAbsolutePath());
					}
				}else{
					if(map.containsKey("youconsumeigivedetail")){
						result = (YouConsumeIGiveDetailInfo) map.get("youconsumeigivedetail");
					}
				}

				return result;
			}
		};

		asyncTask.execute();
		
		YouConsumeIGiveDetailInfo youConsumeIGiveDetailInfo = null;
		try {
			youConsumeIGiveDetailInfo = asyncTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return youConsumeIGiveDetailInfo;
	}
	
	public void cacheVideo(List<VideoInfo> infos){
		
		if (infos != null) {
			if (isMounted()) {
				File dir = createDir();
				File videoInfo = new File(dir, "videos.obj");
				object2File(infos, videoInfo.getAbsolutePath());
			}else{
				map.put("videos", infos);
			}
		}
	}
	
	
	/**
	 * Same blocking pattern as the other AsyncTask getters; the memory path gives null when no
	 * "videos" entry exists.
	 */
	public List<VideoInfo> getVideo2Caceh() {
		
		AsyncTask<Void, Void, List<VideoInfo>> asyncTask = new AsyncTask<Void, Void, List<VideoInfo>>() {

			@Override
			protected List<VideoInfo> doInBackground(Void... params) {
				
				List<VideoInfo> result = null;
				
				if(isMounted()){
					File cacheFile = new File(createDir(), "videos.obj");
					if (cacheFile.exists()) {
						result = (List<VideoInfo>)file2Object(cacheFile.getAbsolutePath());
					}
				}else{
					if(map.size()>0) {
						result = (List<VideoInfo>)map.get("videos");
					}
				}

				return result;
			}
		};

		asyncTask.execute();
		
		List<VideoInfo> videos = null;
		try {
			videos = asyncTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return videos;
	}
	
	/**
	 * Expects at least two elements: index 0 is stored as needbowedmoney and index 1 as
	 * canexchangeflowsize; a shorter list makes get throw.
	 */
	public void cacheBowedExChangeRate(List<String> result){
		
		preference.putStringAndCommit("needbowedmoney", result.get(0));
		preference.putStringAndCommit("canexchangeflowsize", result.get(1));
		
	}
	
	/**
	 * Falls back to "300" and "60" when nothing was stored; if either stored value is empty, the
	 * list comes back empty instead of half-filled.
	 */
	public List<String> getBowedExchangeRateToCache(){
		
		List<String> list = new LinkedList<String>();
		
		String needbowedmoney = preference.getString("needbowedmoney", "300");
		
		String canexchangeflowsize = preference.getString("canexchangeflowsize", "60");

		if (!TextUtils.isEmpty(needbowedmoney) && !TextUtils.isEmpty(canexchangeflowsize)) {
			
			list.add(needbowedmoney);
			
			list.add(canexchangeflowsize);
		}
		
		return list;
	}
	
	/**
	 * Null or empty values are ignored, leaving any previously stored value in place.
	 */
	public void cacheBowedMoney(String bowedmoney){
		
		
		if (!TextUtils.isEmpty(bowedmoney)) {
			
			preference.putStringAndCommit("bowedmoney", bowedmoney);
			
		}
		
	}
	
	public String getBowedMoney(){
		
		return preference.getString("bowedmoney", "");
		
	}
	
	/**
	 * Returns without waiting; the file write or map store happens on the AsyncTask background
	 * thread.
	 */
	public void cacheMyTalentInfo(final MyTalentDetailInfo detailInfo){
		
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if(isMounted()){
					File cacheFile = new File(createDir(),"mytalent.obj");
					object2File(detailInfo, cacheFile.getAbsolutePath());
				}else{
					map.put("mytalent", detailInfo);
				}
				return null;
			}
		};
		
		asyncTask.execute();
		
		
	}
	
	/**
	 * Blocks the caller in get() until the background read finishes; interruption or a task
	 * failure yields null.
	 */
	public MyTalentDetailInfo getMyTalentInfoToCache(){
		AsyncTask<Void, Void, MyTalentDetailInfo> asyncTask = new AsyncTask<Void, Void, MyTalentDetailInfo>() {

			@Override
			protected MyTalentDetailInfo doInBackground(Void... params) {
				
				MyTalentDetailInfo result = null;
				
				if (isMounted()) {
					
					File cacheFile = new File(createDir(), "mytalent.obj");
					if (cacheFile.exists()) {
						result = (MyTalentDetailInfo)file2Object(cacheFile.getAbsolutePath());
					}
					
				}else{
					
					if (map.size()>0) {
						
						result = (MyTalentDetailInfo) map.get("mytalent");
						
					}
				}
				
				return result;
			}
		};
		
		asyncTask.execute();
		MyTalentDetailInfo result = null;
		
		try {
			result = asyncTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Writes to the app's internal files directory rather than .flowfree, yet still picks between
	 * file and map by the external storage state.
	 */
	public void cacheMyCardPwd(final List<MyFlowCardInfo> myFlowCardInfos){
		
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if(isMounted()){
					File cacheFile = new File(context.getFilesDir(),"mycardpwd.obj");
					object2File(myFlowCardInfos, cacheFile.getAbsolutePath());
				}else{
					map.put("mycard", myFlowCardInfos);
				}
				return null;
			}
		};
		
		asyncTask.execute();
		
		
	}
	
	/**
	 * Reads the same internal mycardpwd.obj under the same mounted test, so it finds the data only
	 * if the storage state matches the one seen when it was written.
	 */
	public List<MyFlowCardInfo> getMyCardPwdsToCache(){
		
		AsyncTask<Void, Void, List<MyFlowCardInfo>> asyncTask = new AsyncTask<Void, Void, List<MyFlowCardInfo>>() {

			@Override
			protected List<MyFlowCardInfo> doInBackground(Void... params) {
				List<MyFlowCardInfo> result = null;
				if(isMounted()){
					File cacheFile = new File(context.getFilesDir(),"mycardpwd.obj");
					if (cacheFile.exists()) {
						result = (List<MyFlowCardInfo>)file2Object(cacheFile.getAbsolutePath());
					}
				}else{
					if(map.size()>0){
						result = (List<MyFlowCardInfo>) map.get("mycard");
					}
				}
				return result;
			}
		};
		
		asyncTask.execute();
		
		List<MyFlowCardInfo> result = null;
		
		try {
			result = asyncTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Unlike the other list caches, a null list is not filtered out and is stored as it is.
	 */
	public void cacheTrafficInfos(List<TrafficInfo> trafficList){
		
		if (isMounted()) {
			
			File cacheFile = new File(createDir(), "mytraffic.obj");
			
			object2File(trafficList, cacheFile.getAbsolutePath());
			
		}else{
			
			if (map.containsKey("mytraffic")) {
				map.remove("mytraffic");
			}
			
			map.put("mytraffic", trafficList);
			
		}
		
	}
	
	/**
	 * Starts from an empty list, so the result is empty rather than null when no file or key
	 * exists; a file that fails to deserialize still produces null through file2Object.
	 */
	public List<TrafficInfo> getTrafficInfos2Cache(){
		AsyncTask<Void, Void, List<TrafficInfo>> asyncTask = new AsyncTask<Void, Void, List<TrafficInfo>>() {

			@Override
			protected List<TrafficInfo> doInBackground(Void... params) {
				
				List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
				
				if (isMounted()) {
					
					File cacheFile = new File(createDir(), "mytraffic.obj");
					
					if (cacheFile.exists()) {

						trafficInfos = (List<TrafficInfo>)file2Object(cacheFile.getAbsolutePath());
						
					}
					
				}else{
					
					if (map.containsKey("mytraffic")) {

						trafficInfos = (List<TrafficInfo>) map.get("mytraffic");
						
					}
				}
				return trafficInfos;
			}
		};
		
		asyncTask.execute();
		List<TrafficInfo> trafficInfos = null;
		try {
			trafficInfos = asyncTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		return trafficInfos;
	}
	
}
