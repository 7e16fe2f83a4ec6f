package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.GameData;

/**
 * User plugin (id 1).
 */
public interface IUser extends IPlugin {
    void login();

    void loginCustom(int type);

    void logout();

    void exit();

    void bind(int type);

    void unbind(int type);

    void guestBindUi(String data);

    /**
     * The answer goes to route; AbsUser answers -9 there when the review flow is absent.
     */
    void innerAppReview(String route, String json);

    void migrate(String region, String platform, int id);

    void onUserAgreementAgreed(boolean agreed);

    void phoneAuth(int type);

    void prepared();

    void realNameUi(String data);

    /**
     * In AbsUser this finishes the login.
     */
    void reportAge();

    void submitExtraData(GameData gameData);

    void takeover(int type);
}
