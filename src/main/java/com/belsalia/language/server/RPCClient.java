/*
 * Queues HTTP calls to a backend and runs them one at a time on a single low-priority worker
 * thread, then reports each outcome through a listener. Each public builder method fills a Request
 * with a URL carrying the parameters as a query string, a response type and a GET/POST choice,
 * enqueues it and returns its id. ScheduleThread loops on schedule(), which waits on the queue and
 * takes the head as the current request. It then sends the request as a file upload, a raw-byte
 * multipart post or a plain GET or JSON POST, parses the reply with Gson and calls the listener.
 * The queue's own monitor guards the queue, mCurRequestLock guards the current request and
 * mHttpClientLock guards the shared client; the client is discarded after a cancel or failure and
 * rebuilt before the next request.
 */
package com.belsalia.language.server;

import android.util.Base64;
import android.util.Log;

import com.belsalia.language.server.data.CommonRes;
import com.belsalia.language.server.data.FeedbackParam;
import com.belsalia.language.server.data.FeedbackRes;
import com.belsalia.language.server.data.GetEggParam;
import com.belsalia.language.server.data.GetEggRes;
import com.belsalia.language.server.data.LevelSlicesParam;
import com.belsalia.language.server.data.LevelSlicesRes;
import com.belsalia.language.server.data.LoginParam;
import com.belsalia.language.server.data.LoginRes;
import com.belsalia.language.server.data.NearbyParam;
import com.belsalia.language.server.data.NearbyRes;
import com.belsalia.language.server.data.ProfessorFeedBackParam;
import com.belsalia.language.server.data.ProfessorFeedBackRes;
import com.belsalia.language.server.data.RecordVoiceZipParam;
import com.belsalia.language.server.data.RecordVoiceZipRes;
import com.belsalia.language.server.data.RegisterParam;
import com.belsalia.language.server.data.RegisterRes;
import com.belsalia.language.server.data.ScoreParam;
import com.belsalia.language.server.data.ScoreRes;
import com.belsalia.language.server.data.SubmitProfessorParam;
import com.belsalia.language.server.data.TokenKeyRes;
import com.belsalia.language.server.data.UnLockParam;
import com.belsalia.language.server.data.UpdateLevelInfoParam;
import com.belsalia.language.server.data.UpdateUserInfoParam;
import com.belsalia.language.server.data.UpdateUserInfoRes;
import com.belsalia.language.server.data.UpgradeParam;
import com.belsalia.language.server.data.UpgradeRes;
import com.belsalia.language.server.data.UploadGpsParam;
import com.belsalia.language.server.data.UploadGpsRes;
import com.belsalia.language.server.data.UploadLevelRecordParam;
import com.belsalia.language.server.data.UploadRecordParam;
import com.belsalia.language.server.data.UploadRecordRes;
import com.belsalia.language.server.data.ValidateCodeParam;
import com.belsalia.language.server.data.ValidateCodeRes;
import com.belsalia.language.util.HSLData;
import com.belsalia.parent.server.GsonUtil;
import com.belsalia.parent.server.MultipartUtil;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.constants.NetConstants;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartBase;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Single instance made lazily by getInstance. Building one creates the HTTP client and starts its
 * worker thread, so each instance owns one running thread until uninit or getForceCreateInstance
 * stops it.
 */
public class RPCClient {

	/**
	 * A HttpRequest
	 */
	private static class Request {

		/*
		 * Request id
		 */
		int id;

		/**
		 * Endpoint name: the builder methods append it to the URL path, and schedule reuses it as
		 * the log tag.
		 */
		String api;

		/*
		 * type of request
		 */
		int requestCode;

		/*
		 * Url of request
		 */
		String url;

		/*
		 * Request action
		 */
		boolean isGet;
		
		/*
		 * Is upload file
		 */
		boolean isUpload;
	    
		/*
		 * Upload file name
		 */
		String fileName;
		
		/*
		 * Upload file metadata
		 */
		String metadata;
		
		/*
		 * Upload file if exist
		 */
		byte[] uploadContent;
		
		/*
		 * Upload file if exist
		 */
		File file;

		/*
		 * Request Body which will be convert to json string
		 */
		Object requestBody;

		/*
		 * Response Class
		 */
		Type resClass;

		/*
		 * Request status canceled
		 */
		boolean canceled;

		/*
		 * Http request callback
		 */
		OnRequestListener l;

		/**
		 * These defaults describe a non-upload POST with no body until a builder overrides them.
		 * fileName and metadata are used only on the raw-byte path in schedule, as the part name
		 * and content type.
		 */
		Request(int id) {
			this.fileName = "file";
			this.metadata = "image/jpeg";
			this.isUpload = false;
			this.isGet = false;
			this.requestBody = null;
			this.canceled = false;
			this.id = id;
		}
	}

	/**
	 * Request result callback
	 */
	public static interface OnRequestListener {
		/**
		 * Called on the worker thread, not the caller's thread. res is null unless a non-empty
		 * reply was parsed, and result is the code schedule settled on.
		 */
		void onRequest(int result, int requestCodeID, int id, Object res);
	}

	/**
	 * Request working thread
	 */
	private static final class ScheduleThread extends Thread {
		RPCClient mRPCClient;
		/**
		 * Volatile so the worker thread's loop sees the flag that another thread sets.
		 */
		private volatile boolean mstopRequested;

		public ScheduleThread(RPCClient mRPCClient) {
			this.mRPCClient = mRPCClient;
			this.mstopRequested = false;
		}

		@Override
		public void run() {
			// Each pass handles at most one request, so a stop takes effect only after the current
			// schedule() returns; callers also interrupt the thread to break a wait on an empty
			// queue.
			while (mstopRequested == false) {
				mRPCClient.schedule();
			}
		}

		/*
		 * Cancel request thread
		 */
		public void stopRequest() {
			this.mstopRequested = true;
		}
	}

	/**
	 * Multipart part whose body is an in-memory byte array; its disposition header also carries a
	 * filename and a parameter holding the JSON request body.
	 */
	private static class FilePart extends PartBase {

		private String mName;
		private byte[] mData;
		private String mParameters;

		public FilePart(String name, String type, String parameters, byte[] content) {
			// No charset or transfer encoding is given to the base part, only the name and content
			// type.
			super(name, type, null, null);
			mName = name;
			mParameters = parameters;
			mData = content;
		}

		@Override
		protected void sendData(OutputStream out) throws IOException {
			out.write(mData);
		}

		@Override
		protected long lengthOfData() {
			// Must equal the byte count that sendData writes, since the multipart entity sums part
			// lengths into the request length.
			return mData.length;
		}

		@Override
		protected void sendDispositionHeader(OutputStream out)
				throws IOException {
			// The base class writes the form-data disposition with the part name; with name "file"
			// the text appended here is ; filename="file"; parameter="<json body>".
			super.sendDispositionHeader(out);
			StringBuilder buf = new StringBuilder();
			buf.append("; filename=\"").append(mName).append("\"").append("; parameter=\"").append(mParameters).append("\"");
			out.write(buf.toString().getBytes());
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// Static Data Field
	// //////////////////////////////////////////////////////////////////////////

	private static final String LOG_TAG = RPCClient.class.getSimpleName();

	/**
	 * Path segment for most builders: endpoint "PostUserInfo" becomes <server
	 * URL>/api/PostUserInfo?<params>.
	 */
	private static final String ALAMI_FIELD_SERVICE = "/api/";

	/**
	 * Milliseconds; connecting may take up to 10 s before ConnectTimeoutException.
	 */
	private static final int TIMEOUT_CONNECTION = 10 * 1000;

	/**
	 * Read timeout of 10 s between bytes on an open socket.
	 */
	private static final int TIMEOUT_SOCKET = 10 * 1000;

	/**
	 * 8 KB socket buffer.
	 */
	private static final int SOCKET_BUFFER_SIZE = 8 * 1024;


	// //////////////////////////////////////////////////////////////////////////
	// Local data field
	// //////////////////////////////////////////////////////////////////////////

	/*
	 * Application secret
	 */
    private String mAppSecret;
	
	/*
	 * HTTP client
	 */
	private HttpClient mHttpClient = null;

	/*
	 * HTTP parameters
	 */
	private HttpParams mHttpParameters = null;

	/*
	 * HTTP request queue
	 */
	private Queue<Request> mRequestQueue;

	/*
	 * Working thread
	 */
	private ScheduleThread mWorkThread;

	/*
	 * Translate between JSON object and string
	 */
	private Gson mGson = GsonUtil.createGson();

	/*
	 * Current request
	 */
	private Request mCurrentRequest = null;

	/**
	 * Guards mCurrentRequest, which both the worker and callers of cancel read and write.
	 */
	private final Object mCurRequestLock = new Object();

	/**
	 * Guards creation, shutdown and clearing of mHttpClient.
	 */
	private final Object mHttpClientLock = new Object();

	/**
	 * Next id to hand out; see generateRequestID.
	 */
	private int mRequestID = 0;

	/**
	 * Key that most builders put into their parameters; setAppKey can replace it.
	 */
	private String mAppKey = HSLData.HSL_KEY;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////-------static method-------///////////////////////////////////////////////////

	private static RPCClient sInstance;

	/**
	 * The queue must exist before the thread starts, because schedule synchronizes on it at once
	 * and would hit a null otherwise.
	 */
	private RPCClient() {
		initHttpClient();
		mRequestQueue = new LinkedList<Request>();
		initWorkThread();
	}

	/*
	 * Get Instance of RPCClient
	 */
	public static RPCClient getInstance() {
		// Lazy creation on first use.
		if (sInstance == null)
			sInstance = new RPCClient();
		return sInstance;
	}
	
	/**
	 * Stops the old instance's thread first. The interrupt wakes it from the queue wait; schedule
	 * then takes the InterruptedException as a system error, which shuts down that instance's
	 * client before the loop sees the stop flag. Requests still queued on the old instance get no
	 * callback.
	 */
	public static RPCClient getForceCreateInstance() {
		if (sInstance != null) {
			sInstance.mWorkThread.stopRequest();
			sInstance.mWorkThread.interrupt();
		}
		sInstance = new RPCClient();
		return sInstance;
	}

	/**
	 * To set App Key
	 */
	public static void setAppKey(String key) {
		// Has effect only on an existing instance; without one the key is dropped and a later
		// instance starts with the default.
		if (sInstance != null)
			sInstance.mAppKey = key;
	}

	/**
	 * The order matters. cancel drops queued work and aborts the running call. The priority rise
	 * (from MIN_PRIORITY + 1 = 2 to 5) lets the thread finish sooner. The flag plus interrupt end
	 * the loop, and join waits for schedule to return, so the connection is shut down only once
	 * nothing is using it.
	 */
	void uninit() {
		cancel();
		mWorkThread.setPriority(mWorkThread.getPriority() + 3);
		mWorkThread.stopRequest();
		mWorkThread.interrupt();
		Thread.yield();
		try {
			mWorkThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		connectShutDown();
		if(mWorkThread != null) mWorkThread = null;
		System.gc();
	}


	// //////////////////////////////////////////////////////////////////////////
	// Local method
	// //////////////////////////////////////////////////////////////////////////

	/*
	 * Create http parameters
	 */
	private HttpParams getHttpParams() {
		// Timeouts and buffer size shared by the connection manager and the client.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
		HttpConnectionParams.setSocketBufferSize(httpParams, SOCKET_BUFFER_SIZE);

		return httpParams;
	}

	/*
	 * Create Http client
	 */
	private HttpClient getHttpClient(HttpParams httpParams) {
		// Only the http scheme is registered, on port 80, so this client can send plain http URLs
		// only.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// A thread-safe manager lets cancel, on another thread, shut it down while the worker is
		// inside execute.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams,
				schemeRegistry);
		HttpClient httpClient = new DefaultHttpClient(cm, httpParams);

		ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();
		// Default header added to every request, so each connection is closed after its response
		// rather than kept alive.
		headers.add(new BasicHeader("Connection", "Close"));
		httpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS,
				headers);
		return httpClient;
	}

	/*
	 * Action Http Client
	 */
	private void initHttpClient() {
		// Params are built first because the client and its connection manager are built from
		// them.
		mHttpParameters = getHttpParams();
		mHttpClient = getHttpClient(mHttpParameters);
	}

	/*
	 * Call Working Thread
	 */
	private void initWorkThread() {
		// Named and given low priority before start, so the thread never runs with other settings.
		mWorkThread = new ScheduleThread(this);
		mWorkThread.setName("RPC thread");
		mWorkThread.setPriority(Thread.MIN_PRIORITY + 1);
		mWorkThread.start();
	}

	/*
	 * Connection shut down
	 */
	private void connectShutDown() {
		// The lock keeps a shutdown from racing with schedule rebuilding or clearing the client.
		synchronized (mHttpClientLock) {
			if (mHttpClient != null)
				mHttpClient.getConnectionManager().shutdown();
		}
	}

	/*
	 * Get request ID
	 */
	private int generateRequestID() {
		// Returns the current value, then advances it. When the counter passes MAX_VALUE - 15 it
		// wraps: if it holds MAX_VALUE - 15, that value is returned, the counter becomes MAX_VALUE
		// - 14, and it is reset to 0, so ids stay non-negative.
		int ret = mRequestID;
		mRequestID++;
		if (mRequestID > Integer.MAX_VALUE - 15)
			mRequestID = 0;
		return ret;
	}

	public int geTRequestID() {
		// Gives the id handed out most recently; right after a wrap to 0 it returns -1.
		return mRequestID - 1;
	}

	private void addRequestQueue(Request re) {
		synchronized (mRequestQueue) {
			mRequestQueue.add(re);
			// Wakes the worker blocked in schedule's wait on this queue.
			mRequestQueue.notifyAll();
		}
	}

	/**
	 * clear requestqueue and cannel current request
	 */
	public void cancel() {

		synchronized (mRequestQueue) {
			// Queued requests are dropped with no callback.
			mRequestQueue.clear();
		}

		// 取消当前请求
		synchronized (mCurRequestLock) {
			// Shutting down the connection manager makes the in-flight call fail; the canceled
			// flag then makes schedule report CANCEL instead of that failure.
			if (mCurrentRequest != null) {
				connectShutDown();
				mCurrentRequest.canceled = true;
			}
		}

	}

	/**
	 * clear target request from queue and cancel the current request if it
	 * matched
	 */
	public void cancel(int id) {
		// A queued match is removed with no callback and the method returns; only when no queued
		// request matches is the running one checked.
		synchronized (mRequestQueue) {
			Iterator<Request> it = mRequestQueue.iterator();
			Request request;
			while (it.hasNext()) {
				request = it.next();
				if (request != null && request.id == id) {
					it.remove();
					return;
				}
			}
		}

		// 取消当前请求
		synchronized (mCurRequestLock) {
			if (mCurrentRequest != null && mCurrentRequest.id == id) {
				connectShutDown();
				mCurrentRequest.canceled = true;
			}
		}

	}

	// //////////////////////////////////////////////////////////////////////////
	// Request initializer method
	// //////////////////////////////////////////////////////////////////////////

	public int login(LoginParam param, OnRequestListener l) {
		// Unlike the other builders, login reads its base URL from the parent NetConstants method,
		// uses the "/user/" path and sets two keys. Because it is a POST, the encoded parameters
		// go both into the query string and, as JSON, into the body.
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(BelsaliaApplication.APP_KEY);
		param.setApplyAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.LOGIN;
		re.api = "applyOauthToken";
		re.url = NetConstants.ALAMI_SERVER_URL() + "/user/" + re.api + "?" + param.toString();
		re.resClass = LoginRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}

	/**
	 * isUpload sends re.file through MultipartUtil as a part named "file". On that path
	 * requestBody is never serialized, so only the query string carries the parameters.
	 */
	public int uploadRecord(UploadRecordParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		re.isUpload = true;
		param.URLEncode();
		re.requestCode = RequestCode.UPLOAD_RECORD;
		re.api = "PostUserCEgg";
		re.file = param.getFile();
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = CommonRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * Same upload path as uploadRecord, but it parses the reply as UploadRecordRes.
	 */
	public int uploadLevelRecord(UploadLevelRecordParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		re.isUpload = true;
		param.URLEncode();
		re.requestCode = RequestCode.UPLOAD_LEVEL_RECORD;
		re.api = "PostLevelMedia_v2";
		re.file = param.getFile();
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = UploadRecordRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * A GET, so requestBody is never sent; the server sees only the query string.
	 */
	public int getShareKey(UploadLevelRecordParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.GET_SHARE_KEY;
		re.api = "getShareKey";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = TokenKeyRes.class;
		re.isGet = true;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * Uses the "/level/" path instead of "/api/" and logs the full URL at error level.
	 */
	public int getChapterZip(LevelSlicesParam param, OnRequestListener l) {
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.GET_CHAPTER_ZIP;
		re.api = "GetSourcesUrl";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + "/level/" + re.api + "?" + param.toString();
		re.resClass = LevelSlicesRes.class;
		re.isGet = true;
		re.requestBody = param;
		re.l = l;
		Log.e("TAG", re.url);
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * GET built the same way as the other "/api/" queries.
	 */
	public int upgrade(UpgradeParam param, OnRequestListener l) {
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.UPGRADE;
		re.api = "UpgradeInfo";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = UpgradeRes.class;
		re.isGet = true;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}

	/**
	 * GET whose parameters travel only in the query string.
	 */
	public int getNearby(NearbyParam param, OnRequestListener l) {
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.GET_NEARBY;
		re.api = "GetUserScoreForDistance_";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = NearbyRes.class;
		re.isGet = true;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}

	public int getScore(ScoreParam param, OnRequestListener l) {
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.GET_SCORE;
		re.api = "GetUserScore";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = ScoreRes.class;
		re.isGet = true;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * Unlike most builders, no URLEncode step runs before the parameters are turned into the query
	 * string.
	 */
	public int getProfessorFeedBack(ProfessorFeedBackParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		re.requestCode = RequestCode.GET_PROFESSOR;
		re.api = "GetFinallyScore";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = ProfessorFeedBackRes.class;
		re.isGet = true;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * Also skips the URLEncode step before building the query string.
	 */
	public int getEggState(GetEggParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		re.requestCode = RequestCode.GET_EGG_STATE;
		re.api = "GetUserCEggs";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = GetEggRes.class;
		re.isGet = true;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * POST, so the parameters appear in the query string and again as the JSON body.
	 */
	public int uploadUnLock(UnLockParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.UPLOAD_LOCK_STATE;
		re.api = "UpScreenLockState";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = CommonRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	public int submitProfessor(SubmitProfessorParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.SUBMIT_PROFESS;
		re.api = "CommitLevelToSpecial";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = CommonRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * No requestCode and no body are set, so the listener receives 0, the int default, as
	 * requestCodeID. The path is "/Level/" with a capital L.
	 */
	public int recordVoiceZip(RecordVoiceZipParam param, OnRequestListener l) {
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.api = "getMagicMediaSrc";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + "/Level/" + re.api + "?" + param.toString();
		re.resClass = RecordVoiceZipRes.class;
		re.isGet = true;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * POST with the parameters in both the query string and the JSON body; the reply is parsed as
	 * UploadGpsRes.
	 */
	public int uploadGps(UploadGpsParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.UPLOAD_GPS;
		re.api = "PostGpsInfo";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = UploadGpsRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * POST built like uploadGps, parsed as FeedbackRes.
	 */
	public int feedback(FeedbackParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.FEEDBACK;
		re.api = "PostReport";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = FeedbackRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * POST built like uploadGps, parsed as UpdateUserInfoRes.
	 */
	public int updateUserInfo(UpdateUserInfoParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.UPDATE_USER_INFO;
		re.api = "PostUserInfo";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = UpdateUserInfoRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * Same endpoint as uploadLevelRecord but sent as a plain POST. requestBody is left null, so
	 * Gson turns it into the body text "null" and only the query string carries data.
	 */
	public int updateLevelInfo(UpdateLevelInfoParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.UPDATE_LEVEL_INFO;
		re.api = "PostLevelMedia_v2";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = UploadRecordRes.class;
		re.isGet = false;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * GET; the parameters go only in the query string.
	 */
	public int getValidateCode(ValidateCodeParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.GET_VALIDATE_CODE;
		re.api = "GetValidateCode";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = ValidateCodeRes.class;
		re.isGet = true;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * register and reset share the parameter and response types and differ only in endpoint and
	 * request code.
	 */
	public int register(RegisterParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.REGISTER;
		re.api = "PostMobileRegister";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = RegisterRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}
	
	/**
	 * Same as register except for the endpoint and request code.
	 */
	public int reset(RegisterParam param, OnRequestListener l){
		int id = generateRequestID();
		Request re = new Request(id);
		param.setAppkey(mAppKey);
		param.URLEncode();
		re.requestCode = RequestCode.RESET;
		re.api = "PostResetPwd";
		re.url = com.belsalia.language.constant.NetConstants.ALAMI_SERVER_URL + ALAMI_FIELD_SERVICE + re.api + "?" + param.toString();
		re.resClass = RegisterRes.class;
		re.isGet = false;
		re.requestBody = param;
		re.l = l;
		addRequestQueue(re);
		return id;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////-------static method-------///////////////////////////////////////////////////
	public static String EncodeString(String inStr) {
		String strRet = null;
		if (inStr != null && inStr.length() > 0) {
			strRet = Base64.encodeToString(inStr.getBytes(), Base64.DEFAULT)
					.replace("\n", "");
		}
		return strRet;
	}

	/**
	 * Gson serialization of the body; a null body yields the text "null".
	 */
	private String getRequestBody(Request request) {
		return mGson.toJson(request.requestBody);
	}

	private void schedule() {
		// Result codes: 10 done, 0 canceled, 11 other failure, 12 IO error, 13 timeout, 14 bad response
		int errorcode = 10;
		Object res = null;
		// 抓取第一个准备请求
		try {
			synchronized (mRequestQueue) {
				// The loop re-checks after every wake, so a spurious wakeup cannot poll an empty
				// queue; an interrupt here throws InterruptedException.
				while (mRequestQueue.isEmpty()) {
					mRequestQueue.wait();
				}
				synchronized (mCurRequestLock) {
					mCurrentRequest = null;
					mCurrentRequest = mRequestQueue.poll();
					// poll on a non-empty queue returns null only if a null request was queued.
					if (mCurrentRequest == null) {
						return;
					}
				}

			}

			// Rebuilds the client when a cancel or failure in an earlier pass set it to null.
			synchronized (mHttpClientLock) {
				if (mHttpClient == null)
					initHttpClient();
			}

			HttpClient httpClient = mHttpClient;
			String responseString = "";
			
			String requestUrl = mCurrentRequest.url;
			
			// Three paths: isUpload sends re.file through MultipartUtil; non-empty uploadContent
			// posts the bytes as a multipart FilePart; anything else is a plain GET, or a POST
			// with a JSON body.
			if (mCurrentRequest.isUpload) {
				MultipartUtil multipart;
				try {
					multipart = new MultipartUtil(requestUrl, "utf-8");
					multipart.addFilePart("file", mCurrentRequest.file);
					List<String> response = multipart.finish();
					for (String line : response) {
						responseString = responseString + line;			
					}
				} catch (IOException e) {
					e.printStackTrace();
					errorcode = ErrorCode.NETWORK_ERROR;
				}
			}else if (mCurrentRequest.uploadContent != null 
					&& mCurrentRequest.uploadContent.length != 0){ // Upload file
				// A separate commons-httpclient instance is made per call, so connectShutDown does
				// not touch it; its 10 s socket timeout is set just below.
				org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
				PostMethod method = new PostMethod(requestUrl);
				method.addParameter("Content-Type", "multipart/form-data");
				method.getParams().setParameter(
						org.apache.commons.httpclient.params.HttpMethodParams.SO_TIMEOUT, new Integer(10000));
				String requestBody = getRequestBody(mCurrentRequest);
				// The JSON request body travels inside the part's disposition header, not as the
				// part's content.
				Part[] parts = { new FilePart(mCurrentRequest.fileName, mCurrentRequest.metadata, requestBody,
						mCurrentRequest.uploadContent)};
				MultipartRequestEntity entity = new MultipartRequestEntity(
						parts, method.getParams());
				
				method.setRequestEntity(entity);
				// Any status code is accepted here and the body is read either way, unlike the
				// BasicResponseHandler path.
				client.executeMethod(method);
				responseString = method.getResponseBodyAsString();
			}else{
				HttpRequestBase request = null;
				if (mCurrentRequest.isGet) {
					request = new HttpGet(requestUrl);
				} else {
					request = new HttpPost(requestUrl);
					// POST bodies are the Gson JSON of requestBody, sent as UTF-8 with a JSON
					// content type.
					String requestBody = getRequestBody(mCurrentRequest);
					Log.d(mCurrentRequest.api, "" + requestBody);
					StringEntity se = new StringEntity(requestBody, "UTF-8");
					se.setContentType("application/json; charset=utf-8");
					((HttpPost) request).setEntity(se);
				}
				Log.d(mCurrentRequest.api, "executing request " + request.getURI());
				// Create a response handler
				request.setHeader("Content-type", "application/json; charset=utf-8");
				// Returns the body as a string and throws HttpResponseException for any status of
				// 300 or more, which becomes SERVER_EXCEPTION below.
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				responseString = httpClient.execute(request, responseHandler);
			}
			if (responseString != "") {
				Log.d(mCurrentRequest.api, responseString);
				// The cast requires every response type to extend CommonRes; a mismatch throws
				// ClassCastException, which the generic catch reports as SYSTEM_ERROR.
				res = mGson.fromJson(responseString, mCurrentRequest.resClass);
				if(res != null){
					((CommonRes)res).URLDecode();
				}
			}
			
		} catch (ConnectTimeoutException e) {
			// Both ConnectTimeoutException and HttpResponseException are IOException subclasses,
			// so they must be caught before the IOException clause to get their own codes.
			errorcode = ErrorCode.NETWORK_TIMEOUT;
		} catch (HttpResponseException e) {
			errorcode = ErrorCode.SERVER_EXCEPTION;
		} catch (IOException e) {
			// A read that passes the 10 s socket timeout lands here as NETWORK_ERROR, since only
			// connect timeouts are reported as NETWORK_TIMEOUT.
			errorcode = ErrorCode.NETWORK_ERROR;
		} catch (IllegalStateException e) {
			errorcode = ErrorCode.SYSTEM_ERROR;
		} catch (InterruptedException e) {
			// Raised when an interrupt, as sent by uninit or getForceCreateInstance, breaks the
			// queue wait.
			errorcode = ErrorCode.SYSTEM_ERROR;
		} catch (Exception e) {
			errorcode = ErrorCode.SYSTEM_ERROR;
		}finally{
			synchronized (mHttpClientLock) {
				// A cancel overrides whatever error the aborted call produced, and the client is
				// dropped so the next pass rebuilds it.
				if (mCurrentRequest != null && mCurrentRequest.canceled) {
					errorcode = ErrorCode.CANCEL;
					if (mHttpClient != null)
						mHttpClient = null;
				}
			}

			// 执行回调函数
			if (mCurrentRequest != null && mCurrentRequest.l != null) {
				// Runs on the worker thread outside the locks; the next request waits until the
				// listener returns.
				mCurrentRequest.l.onRequest(errorcode, mCurrentRequest.requestCode, mCurrentRequest.id, res);
			}

			synchronized (mCurRequestLock) {
				synchronized (mHttpClientLock) {
					// After any failure the client is shut down and discarded, so the next request
					// starts on fresh connections. For a cancel, cancel has already shut it down
					// and the step above nulled it, so this branch acts mainly on errors.
					if((mCurrentRequest != null && mCurrentRequest.canceled)
							|| errorcode == ErrorCode.NETWORK_ERROR
							|| errorcode == ErrorCode.NETWORK_TIMEOUT
							|| errorcode == ErrorCode.SERVER_EXCEPTION
							|| errorcode == ErrorCode.SYSTEM_ERROR){
						if (mHttpClient!=null) {
							connectShutDown();
							mHttpClient = null;
						}
					}
				}
				// Cleared under the lock so a later cancel does not shut down a client for a
				// request that has finished.
				mCurrentRequest = null;
			}
		}
	}
	
	/**
	 * Null returns null. Otherwise UTF-8 form encoding applies, so "a b&c" becomes "a+b%26c"; if
	 * encoding throws, the unencoded copy is returned.
	 */
	public static String URLEncode(String str) {
		String strRet = str;
		if (str == null)
			return null;

		strRet = new String(str);
		try {
			strRet = URLEncoder.encode(strRet, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRet;
	}

	/**
	 * Null returns null, and so does a decoding failure such as a malformed "%" sequence, rather
	 * than the input. "a+b%26c" decodes to "a b&c".
	 */
	public static String URLDecode(String str) {
		String strRet = null;
		if (str != null) {
			try {
				strRet = URLDecoder.decode(str, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return strRet;
	}
}
