/*
 * Splits a three-part dot-separated token, decoding the first two parts from URL-safe Base64 into
 * text and keeping the third part as given. upgradeRefreshToken reads the expiry from the decoded
 * payload of the old refresh token. It subtracts a countdown window taken from the client config
 * stored in PCPrefer, and the current client time. Only when nothing remains does it post the old
 * token to the renewal endpoint. Otherwise the returned Flowable completes without emitting
 * anything.
 */
package com.beltador.compat.jwt;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.entities.ConfigResultCompat;
import com.beltador.compat.entities.ServerConfigCompat;
import com.beltador.compat.login.RenewResult;
import com.beltador.compat.login.UserApi;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.exception.FormatException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class Jwt {

    private final String head;
    private final String payload;
    private final String signature;

    public Jwt(String head, String payload, String signature) {
        this.head = head;
        this.payload = payload;
        this.signature = signature;
    }

    public static Jwt parse(String jwt) {
        // split takes a regex, so the dot must be escaped; trailing empty parts are dropped, so
        // "a.b." gives two parts and is rejected.
        String[] splits = jwt.split("\\.");
        if (splits.length != 3) {
            throw new FormatException("不是 JWT 格式数据: " + jwt);
        }
        // The signature part is kept raw, not Base64-decoded.
        return new Jwt(decode(splits[0]),decode(splits[1]),splits[2]);
    }

    @SuppressLint("DefaultLocale")
    public static Flowable<RenewResult> upgradeRefreshToken(final String oldRefreshToken){
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                // Parsing runs inside subscribe, so a malformed token or payload reaches the
                // subscriber's onError instead of the caller of upgradeRefreshToken.
                Jwt jwt = parse(oldRefreshToken);
                JwtPayload payload = JSON.parseObject(jwt.payload, JwtPayload.class);
                // The parse yields null when nothing usable is stored, which the null checks below
                // cover by falling back to a default config.
                ConfigResultCompat configResult = JSON.parseObject(PCPrefer.getString(PCPrefer.CLIENT_CONFIG, ""), ConfigResultCompat.class);
                ServerConfigCompat config=null;
                if (configResult != null) {
                    config=configResult.getConfig();
                }
                if (config==null) {
                    PGLog.d("renewal: ServerConfig=null");
                    config = new ServerConfigCompat();
                }
                // All terms are in seconds. Example: exp 1,000,000, countdown 24h = 86,400 s, now
                // 950,000 gives -36,400, so renewal runs; with now 900,000 it gives 13,600 and
                // renewal is skipped.
                long remain = payload.getExpirationTime();
                remain -= TimeUnit.HOURS.toSeconds(config.getRefreshTokenCountdown());
                remain -= System.currentTimeMillis() / 1000;//客户端时间
                PGLog.d(String.format("renewal:     exp   %20s",payload.getExpirationTime()));
                PGLog.d(String.format("renewal: refresh  -%20s(%dh)",TimeUnit.HOURS.toSeconds(config.getRefreshTokenCountdown()),config.getRefreshTokenCountdown()));
                PGLog.d(String.format("renewal:  client  -%20s",System.currentTimeMillis() / 1000));
                PGLog.d(String.format("renewal:          ---------------------"));
                PGLog.d(String.format("renewal:          =%20s",remain));
                // Emits an empty string when time remains and the old token otherwise; the
                // concatMap below reads emptiness as "skip".
                emitter.onNext(remain>0?"":oldRefreshToken);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .concatMap(new Function<String, Publisher<? extends RenewResult>>() {
                    @Override
                    public Publisher<? extends RenewResult> apply(String oldRefreshToken) throws Exception {
                        // Only a non-empty token triggers the network call; the empty case
                        // completes with no RenewResult.
                        if(!oldRefreshToken.isEmpty()){
                            return RetrofitClient.create(UserApi.class)
                                    .renewal(oldRefreshToken);
                        }
                        return Flowable.empty();
                    }
                });
    }

    private static String decode(String b64){
        // Decodes the URL-safe alphabet and builds the string with the platform default charset.
        return new String(Base64.decode(b64,Base64.URL_SAFE));
    }

    public String getHead() {
        return head;
    }

    public String getPayload() {
        return payload;
    }

    public String getSignature() {
        return signature;
    }
}
