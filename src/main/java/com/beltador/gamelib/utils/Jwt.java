/*
 * Splits a JWT string into its three dot-separated segments, decoding the header and payload to
 * text and keeping the signature as is. upgradeRefreshToken reads the refresh token's expiry
 * claim, subtracts the server-configured countdown and the current time, and either calls the
 * renewal API or returns a successful RenewResult carrying the unchanged token. The countdown
 * comes from the client config cached in PCPrefer, with a default ServerConfig when none is
 * stored.
 */
package com.beltador.gamelib.utils;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.exception.FormatException;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.RenewResult;
import com.beltador.gamelib.model.bean.ServerConfig;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class Jwt {
    private final String head;
    private final String payload;
    private final String signature;

    public Jwt(String head, String payload, String signature) {
        this.head = head;
        this.payload = payload;
        this.signature = signature;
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

    /**
     * Decodes with the platform default charset and Base64.URL_SAFE, the alphabet of JWT segments; a
     * malformed segment makes Base64.decode throw.
     */
    private static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.URL_SAFE));
    }

    /**
     * Throws FormatException unless there are exactly three segments; String.split drops trailing
     * empty strings, so "a.b." gives two and is rejected.
     */
    public static Jwt parse(String jwt) {
        String[] strings = jwt.split("\\.");
        if (strings.length != 3) throw new FormatException("不是 JWT 格式数据: " + jwt);
        return new Jwt(decode(strings[0]), decode(strings[1]), strings[2]);
    }

    /**
     * fastjson maps the payload's claim names onto these fields through JSONField; claims missing
     * from the payload leave 0 or null.
     */
    public static class JwtPayload {
        @JSONField(name = "exp") public long expirationTime;
        @JSONField(name = "aud") public String audience;
        @JSONField(name = "iat") public long issuedAt;
        @JSONField(name = "jti") public String jwtId;
        @JSONField(name = "kid") public int keyId;
        @JSONField(name = "platform") public int platform;
        @JSONField(name = "sign") public String signature;
        @JSONField(name = "sub") public String subject;
    }

    /**
     * The work inside create runs on subscribe, not on this call, and an exception from parsing
     * there reaches the subscriber as onError. The result is a single RenewResult.
     */
    public static Flowable<RenewResult> upgradeRefreshToken(String refreshToken) {
        return Flowable.<String>create(emitter -> {
            long exp;
            ServerConfig serverConfig;
            JwtPayload jwt = JSON.parseObject(parse(refreshToken).payload, JwtPayload.class);
            ConfigResult result = PCPrefer.getClientConfig();
            serverConfig = result == null ? null : result.getConfig();
            if (serverConfig == null) {
                PGLog.d("renewal: ServerConfig=null");
                serverConfig = new ServerConfig();
            }
            // Seconds left before the renewal window opens. With exp 1,000,000 and a 24h countdown
            // (86,400 s) this gives 913,600; at now 900,000 the result is 13,600, so no renewal,
            // while at now 920,000 it is -6,400 and renewal follows.
            exp = jwt.expirationTime - TimeUnit.HOURS.toSeconds(serverConfig.getRefreshTokenCountdown());
            exp -= System.currentTimeMillis() / 1000;
            PGLog.d(String.format("renewal:     exp   %20s", jwt.expirationTime));
            PGLog.d(String.format("renewal: refresh  -%20s(%dh)", TimeUnit.HOURS.toSeconds(serverConfig.getRefreshTokenCountdown()), serverConfig.getRefreshTokenCountdown()));
            PGLog.d(String.format("renewal:  client  -%20s", System.currentTimeMillis() / 1000));
            PGLog.d(String.format("renewal:          ---------------------"));
            PGLog.d(String.format("renewal:          =%20s", exp));
            // An empty string means the token is still good; the token itself means renew, and
            // concatMap branches on which arrived.
            emitter.onNext(exp > 0 ? "" : refreshToken);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).concatMap(refresh -> {
            if (!refresh.isEmpty())
                return RetrofitClient.create(UserApi.class).renewal(refresh);
            // Builds a successful result holding the current refresh token, so callers read the
            // token the same way on either branch.
            RenewResult renewResult = Results.success(new RenewResult());
            renewResult.setRefreshToken(refreshToken);
            return Flowable.just(renewResult);
        });
    }
}
