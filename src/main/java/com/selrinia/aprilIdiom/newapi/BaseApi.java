/*
 * Shared base for the API classes. It holds one Retrofit instance from RetrofitProvider for
 * subclasses. It also builds a parameter map with the app key, a random nonce, the current time
 * and an uppercase MD5 signature over those values.
 */
package com.selrinia.aprilIdiom.newapi;

import com.selrinia.aprilIdiom.net.RetrofitProvider;
import com.selrinia.aprilIdiom.util.Md5Utils;

import java.security.SecureRandom;
import java.util.HashMap;

import retrofit2.Retrofit;

public class BaseApi {
    protected static final Retrofit RETROFIT = RetrofitProvider.getRetrofit();

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    protected static HashMap<String, Object> getHashMap(){
        long timer = System.currentTimeMillis();
        // nextInt(9) gives 0 to 8, so the nonce is one of 100000, 200000 … 900000; for example, 3
        // gives 400000.
        int nonce = (NONCE_RANDOM.nextInt(9) + 1) * 100000;
        HashMap<String, Object> map = new HashMap<>();
        map.put("appKey", "YOUR_APP_KEY");
        map.put("nonce", nonce);
        map.put("timer", timer);
        map.put("key", "YOUR_APP_SECRET");
        map.put("signRan", getSignRan( timer,nonce));
        map.put("appSecret", "YOUR_APP_SECRET");

        return map;
    }


    private static String getSignRan(long timer, int nonce) {
        // The digest covers this exact field order and these separators, so changing either
        // changes the signature.
        return Md5Utils.md5(new StringBuffer()
                .append("appKey=").append("YOUR_APP_KEY")
                .append("&")
                .append("timer=").append(timer)
                .append("&")
                .append("nonce=").append(nonce)
                .append("&")
                .append("key=").append("YOUR_APP_SECRET")
                .toString())
                .toUpperCase();
    }

}
