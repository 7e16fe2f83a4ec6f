// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Share, push and review (J25, J26, J28, J30).
package gameserver;

final class PushEndpoints {

    private PushEndpoints() {
    }

    static void install(GameServer server) {
        // Device bind after login (PCPush.bindDeviceId): the push token of this device for the account.
        server.on("/v1/device/bind", request -> {
            AccountEndpoints.Account account = AccountEndpoints.STORE.session(request.param("nid"), request.param("token"));
            if (account == null) {
                return GameServer.error(1005, "token invalid");
            }
            if (AccountEndpoints.empty(request.param("deviceid"))) {
                return GameServer.error(1001, "deviceid is empty");
            }
            System.out.println("server bound push device " + request.param("deviceid") + " to " + account.nid);
            return GameServer.ok();
        });
    }
}
