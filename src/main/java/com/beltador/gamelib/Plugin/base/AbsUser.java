package com.beltador.gamelib.Plugin.base;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.result.BaseResult;

import java.util.HashSet;
import java.util.Set;

/**
 * Default user plugin. Subclasses list the methods they provide in mSupportedMethods. A request
 * that is not overridden answers -9 "not support" on the route that called it; the notices
 * (logout, prepared, user agreement, game data) need no answer, and reportAge finishes the login.
 */
public abstract class AbsUser implements IUser {

    /**
     * Empty by default, so isSupportMethod is false for every name until a subclass adds its
     * methods; names must match exactly.
     */
    protected Set<String> mSupportedMethods = new HashSet<>();

    private static void notSupport(String route) {
        PCSDK.getInstance().sendCB2Unity(route, new BaseResult(-9, "not support"));
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return mSupportedMethods.contains(methodName);
    }

    @Override
    public void login() {
        notSupport("papersdk://api/account/login");
    }

    @Override
    public void loginCustom(int type) {
        // Every login type falls back to the same route as plain login.
        notSupport("papersdk://api/account/login");
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
        notSupport("papersdk://api/game/exit");
    }

    @Override
    public void bind(int type) {
        // The type is ignored; bind answers on one fixed route whatever the type, and unbind
        // likewise.
        notSupport("papersdk://api/account/bind/papertotp");
    }

    @Override
    public void unbind(int type) {
        notSupport("papersdk://api/account/bind/unbindtp");
    }

    @Override
    public void guestBindUi(String data) {
        notSupport("papersdk://api/account/bind/guest/ui");
    }

    @Override
    public void innerAppReview(String route, String json) {
        // The store review flow lives in the oversea package, which not every build carries; it
        // answers on the route itself.
        try {
            Class<?> platform = Class.forName("com.beltador.oversea.USDKPlatform");
            // getInstance is static, hence invoke(null).
            Object instance = platform.getMethod("getInstance").invoke(null);
            platform.getMethod("innerAppReview", String.class, String.class)
                    .invoke(instance, route, json);
        } catch (Exception e) {
            PGLog.w(e);
            notSupport(route);
        }
    }

    @Override
    public void migrate(String region, String platform, int id) {
        notSupport("papersdk://api/account/migratedata");
    }

    @Override
    public void onUserAgreementAgreed(boolean agreed) {
    }

    @Override
    public void phoneAuth(int type) {
        // type 1 is the automatic login request; any other value answers on the check route.
        notSupport(type == 1 ? "papersdk://api/account/youth/phone/automatic/login"
                : "papersdk://api/account/youth/phone/automatic/check");
    }

    @Override
    public void prepared() {
    }

    @Override
    public void realNameUi(String data) {
        notSupport("papersdk://api/account/bind/realname/ui");
    }

    @Override
    public void reportAge() {
        // No age step of its own: the login is finished with the session just stored.
        PCUser.getInstance().loginSuccessCB();
    }

    @Override
    public void submitExtraData(GameData gameData) {
    }

    @Override
    public void takeover(int type) {
        notSupport("papersdk://api/takeovercode/takeover3rd");
    }
}
