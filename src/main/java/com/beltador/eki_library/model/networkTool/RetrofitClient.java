/*
 * Holds one process-wide Retrofit instance built by init from a base URL. It uses a FastJson
 * converter, RxJava2 call adapters and an OkHttp client with 15-second timeouts and any registered
 * interceptors. init must run before create or baseUrl, since both dereference mRetrofit.
 * Interceptors are copied into the client when init builds it, so ones added later take effect
 * only after init runs again. A separate optional hook lets callers post-process a response body
 * against a parsed result.
 */
package com.beltador.eki_library.model.networkTool;

import com.beltador.eki_library.model.networkTool.converter.FastJsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

	/**
	 * Null until init runs, so create and baseUrl throw before then.
	 */
	private static Retrofit mRetrofit;
	/**
	 * Synchronized so interceptors can be registered from several threads while init reads the
	 * list.
	 */
	private static final List<Interceptor> mInterceptors = Collections
			.synchronizedList(new ArrayList<Interceptor>());

	/**
	 * Must come before init to be included in the built client.
	 */
	public static void addInterceptor(Interceptor interceptor){
		mInterceptors.add(interceptor);
	}

	public static String baseUrl(){
		return mRetrofit.baseUrl().toString();
	}

	public static <T> T create(Class<T> service){
		return mRetrofit.create(service);
	}

	private static OkHttpClient getOkHttpClient() {
		// Uses the platform's default certificate and hostname verification
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(15, TimeUnit.SECONDS);
		builder.writeTimeout(15, TimeUnit.SECONDS);
		builder.readTimeout(15, TimeUnit.SECONDS);
		if(mInterceptors != null){
			// Index loop over the synchronized list; null entries are skipped, not added to the
			// builder.
			for(int i=0; i<mInterceptors.size(); i++){
				Interceptor interceptor = mInterceptors.get(i);
				if(interceptor != null){
					builder.addInterceptor(interceptor);
				}
			}
		}
		return builder.build();
	}

	/**
	 * Calling init again replaces the instance; services already created keep the old one.
	 */
	public static void init(String baseUrl){
		OkHttpClient okHttpClient = getOkHttpClient();
		mRetrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(FastJsonConverter.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(okHttpClient)
				.build();
	}

	/**
	 * Volatile so a hook set on one thread is seen by requests on others.
	 */
	private static volatile OnResponseConvert onResponseConvert;

	public static void setOnResponseConvert(OnResponseConvert onResponseConvert) {
		RetrofitClient.onResponseConvert = onResponseConvert;
	}

	@Deprecated
	public static void setParamsListener(PublicParams params){

	}

	@Deprecated
	public static void setLogSwitch(boolean logEnable) {
	}

	public static <Return> Return onResponseConvert(ResponseBody responseBody, Return ret){
		// Read once into a local so a concurrent reset to null between the check and the call
		// cannot cause a failure.
		OnResponseConvert convert = onResponseConvert;
		if(convert != null)
			convert.convert(responseBody, ret);
		// The same reference passed in is returned, after the hook has had a chance to act on it.
		return ret;
	}

	public interface OnResponseConvert {
		void convert(ResponseBody responseBody, Object ret);
	}

	public interface PublicParams{
		Map<String, String> getParams();
	}
}
