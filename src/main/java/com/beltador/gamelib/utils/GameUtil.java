/*
 * Keeps one shared record of the game's latest GameData report and a bitmask of game-state flags,
 * and turns them into a logged-in or logged-out answer. setGameData stores each report and, by its
 * data type, sets or clears the enter-game and enter-copy bits and starts or stops OnlineTiming.
 * isLogout then combines the enter-game bit with PCUser auth, the pending-logout switch and
 * foreground state. The flag mask is static, while gameData and the logout switch live on the
 * single Holder instance.
 */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.youth.online.OnlineTiming;

import java.util.concurrent.atomic.AtomicInteger;

public class GameUtil {
    /**
     * Bitmask built from the FLAG_ constants; in this class its bits change only inside
     * setGameData.
     */
    private static final AtomicInteger flag = new AtomicInteger();
    private final static int FLAG_SELECT_SERVER = 0x01;
    private final static int FLAG_CREATE_ROLE = 0x01 << 2;
    private final static int FLAG_ENTER_GAME = 0x01 << 3;
    private final static int FLAG_LEVEL_UP = 0x01 << 4;
    private final static int FLAG_ENTER_COPY = 0x01 << 6;
    private final static int FLAG_VIP_LEVELUP = 0x01 << 8;
    private volatile boolean onThePointOfLogout;
    private volatile GameData gameData;

    private GameUtil() {
    }

    public static GameUtil getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean hasGameData() {
        return getInstance().gameData != null;
    }

    private final static int USER_LOGOUT = 1;
    private final static int USER_LOGIN = 0;

    /**
     * Checks run in order: no auth, logout pending, enter-game bit clear, app not in foreground;
     * the first to hit returns USER_LOGOUT (1), and USER_LOGIN (0) comes back only when all pass.
     * For example, a type-3 report followed by a type-5 report clears the bit, so the result is 1
     * even with valid auth.
     */
    public static int isLogout() {
        if (PCUser.getInstance().getAuth() == null) return USER_LOGOUT;
        else if (isOnThePointOfLogout()) return USER_LOGOUT;
        else if ((flag.get() & FLAG_ENTER_GAME) == 0) return USER_LOGOUT;
        else if (!AppUtil.isForeground(PCSDK.getInstance().getApplication())) return USER_LOGOUT;
        return USER_LOGIN;
    }

    public static boolean isOnThePointOfLogout() {
        return getInstance().onThePointOfLogout;
    }

    public static void setOnThePointOfLogout(boolean onThePointOfLogout) {
        getInstance().onThePointOfLogout = onThePointOfLogout;
    }

    public GameData getGameData() {
        return gameData;
    }

    public String getRoleId() {
        return gameData == null ? null : gameData.getRoleId();
    }

    public String getZoneId() {
        return gameData == null ? null : gameData.getZoneId();
    }


    /**
     * The report is stored before the null check, so a null clears the role and zone ids but
     * leaves the flags and timing as they were; data types with no case are stored with no other
     * effect.
     */
    public void setGameData(GameData gameData) {
        this.gameData = gameData;
        if (this.gameData == null) return;
        switch (gameData.getDataType()) {
            // enter game
            case 3:
                OnlineTiming.onEnterGame();
                // Sets bit 3 without touching the others, e.g. a mask of 0 becomes 8.
                flag.getAndSet(flag.get()|FLAG_ENTER_GAME);
                break;
            // exit game
            case 5:
                OnlineTiming.onExitGame();
                flag.getAndSet(flag.get()&~FLAG_ENTER_GAME);
                break;
            // enter copy
            case 6:
                flag.getAndSet(flag.get()|FLAG_ENTER_COPY);
                break;
            // exit copy
            case 7:
                flag.getAndSet(flag.get()&~FLAG_ENTER_COPY);
                break;
            // pause
            case 101:
                OnlineTiming.onStopTiming();
                break;
            // resume
            case 102:
                OnlineTiming.onStartTiming();
                break;
        }
    }


    /**
     * Holder is loaded on the first getInstance call, and class initialization creates INSTANCE
     * exactly once.
     */
    private static class Holder {
        static final GameUtil INSTANCE = new GameUtil();
    }
}
