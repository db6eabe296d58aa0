/*
 * Walks through the server list stored in a ListController, pinging each server's decrypted
 * SSHHost and writing the ping report back into that server's JSON entry as serverPing. nextServer
 * advances serverIndex and starts a background thread that calls pingHost. The ping code then
 * posts message 0 to the handler, which runs saveResult, or message 1, which runs nextServer
 * again, so the walk goes on until the index reaches the list length. The static active and
 * testing flags are shared by all instances: active gates each background step, and testing tells
 * whether a walk is running.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.net.UnknownHostException;
import java.util.Locale;

import mtk.tunnel.vpn.ph.HarlieActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPinger {
    public StringBuffer output;
    public static boolean testing;
    /**
     * -1 means no entry yet, and nextServer increments before use, so the first call pings entry
     * 0.
     */
    int serverIndex = -1;
    private Activity activity;
    /**
     * Static, so a stop set through one instance also stops steps started by any other; a failed
     * save clears it too.
     */
    private static boolean active = true;
    private AppSettings config;
    private ListController database;

    /**
     * Made with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds this object, and saveResult and nextServer run there rather than on the ping
     * thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    saveResult(output.toString());
                    break;
                case 1:
                    nextServer();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public ServerPinger(Activity activity){
        this.activity = activity;
        // Sets the shared flag again so a new walk is not blocked by an earlier stop.
        active = true;
        config = AppSettings.getInstance(activity);
        database = new ListController(activity,"sDataBase");
    }

    static void pingFrom(ServerPinger serverPinger, String host) {
        serverPinger.pingHost(host);
    }
    static boolean isActive(){
        return active;
    }

    /**
     * output is replaced for each host. An empty host moves the walk on to the next entry.
     */
    private void pingHost(String host){
        output = new StringBuffer();
        if (host.isEmpty()) {
            handler.sendEmptyMessage(1);
            return;
        }
        try {
            // A single blocking ping with a 1000 ms timeout runs first; an unresolvable host skips
            // to the next server without saving anything.
            PingResult pingResult = Pinger.create(host)
                    .timeout(1000)
                    .execute();
            output.append("Ping result: " + String.format(Locale.US, "%.2f ms", pingResult.getTime())+"\n");
        } catch (UnknownHostException e) {
            ConnectionUtil.logError(e.getMessage());
            output.append(e.getMessage());
            handler.sendEmptyMessage(1);
            return;
        }

        // Five more pings then run asynchronously. Only onStats leads to a save, while onError
        // skips the server and keeps its old serverPing value.
        Pinger.create(host)
                .timeout(1000)
                .count(5)
                .start(new Pinger.PingListener() {
                    @Override
                    public void onResult(PingResult info) {
                    }

                    @Override
                    public void onError(Exception exception) {
                        ConnectionUtil.logError(exception.getMessage());
                        output.append(exception.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onStats(PingStats stats) {
                        // Lost packets are sent minus received, so 5 sent and 4 received reports 1
                        // lost.
                        output.append(String.format(Locale.US, "Pings: %d, Packets lost: %d", stats.getSent(), stats.getSent() - stats.getReceived())+"\n");
                        output.append(String.format(Locale.US, "Min/Avg/Max Time: %.2f/%.2f/%.2f ms",stats.getMin(), stats.getAvg(), stats.getMax()));
                        handler.sendEmptyMessage(0);

                    }
                });
    }

    protected JSONObject buildServerJson(String ping) throws JSONException {
        JSONObject server = new JSONObject();
        // Each field is read with getString, so an entry missing any of these keys throws
        // JSONException, and in saveResult that stops the whole walk.
        JSONArray servers = new JSONArray(database.getData());
        server.put("serverType", servers.getJSONObject(serverIndex).getString("serverType"));
        server.put("Name", servers.getJSONObject(serverIndex).getString("Name"));
        server.put("Flag", servers.getJSONObject(serverIndex).getString("Flag"));
        server.put("SSHHost", servers.getJSONObject(serverIndex).getString("SSHHost"));
        server.put("PublicKey", servers.getJSONObject(serverIndex).getString("PublicKey"));
        server.put("NameServer", servers.getJSONObject(serverIndex).getString("NameServer"));
        server.put("SSHPort", servers.getJSONObject(serverIndex).getString("SSHPort"));
        server.put("SSLPort", servers.getJSONObject(serverIndex).getString("SSLPort"));
        server.put("DropBear", servers.getJSONObject(serverIndex).getString("DropBear"));
        server.put("UDPport", servers.getJSONObject(serverIndex).getString("UDPport"));
        server.put("ProxyPort", servers.getJSONObject(serverIndex).getString("ProxyPort"));
        server.put("Torrent", servers.getJSONObject(serverIndex).getString("Torrent"));
        server.put("AutoLogIn", servers.getJSONObject(serverIndex).getString("AutoLogIn"));
        server.put("mUsername", servers.getJSONObject(serverIndex).getString("mUsername"));
        server.put("mPassword", servers.getJSONObject(serverIndex).getString("mPassword"));
        // Only this value is new; every other field is copied unchanged from the stored entry.
        server.put("serverPing", ping);
        server.put("useCert", servers.getJSONObject(serverIndex).getString("useCert"));
        server.put("MultiCert", servers.getJSONObject(serverIndex).getString("MultiCert"));
        return server;
    }

    protected JSONArray loadServers(){
        try {
            // Stored data that cannot be parsed is logged and treated as an empty list, so
            // nextServer then ends the walk at once.
            return new JSONArray(database.getData());
        } catch (JSONException e) {
            ConnectionUtil.logError(e.getMessage());
        }
        return new JSONArray();
    }

    public void saveResult(String result) {
        try {
            JSONArray servers = new JSONArray(database.getData());
            JSONObject server = buildServerJson(result);
            String[] jsonPath = {
                    "serverType", "Name", "Flag", "SSHHost", "PublicKey", "NameServer", "SSHPort",
                    "SSLPort", "DropBear", "UDPport", "ProxyPort", "Torrent", "AutoLogIn",
                    "mUsername", "mPassword", "serverPing", "useCert", "MultiCert", };
            // The listed keys are removed and then written back from server; keys outside this
            // list stay in the entry untouched.
            for (int i = 0; i < jsonPath.length; i++)
                servers.getJSONObject(serverIndex).remove(jsonPath[i]);
            // server holds exactly the 18 keys of jsonPath, so its length bounds the index into
            // jsonPath.
            for (int i = 0; i < server.length(); i++)
                servers.getJSONObject(serverIndex).put(jsonPath[i], server.getString(jsonPath[i]));
            database.putData("1", servers.toString());
            active = true;
            handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            ConnectionUtil.logError(e.getMessage());
            // No message is sent and both flags are cleared, so the walk stops here with
            // serverIndex left where it was.
            active = false;
            testing = false;
        }
    }

    public void nextServer() {
        // With three entries, successive calls move the index from -1 to 0, 1 and 2, and the
        // fourth call reaches 3, equal to the length, which ends the walk.
        serverIndex++; JSONArray serverList = loadServers();
        if (serverIndex == serverList.length()){
            // Resetting to -1 lets a later walk start again at entry 0, and the broadcast tells
            // the activity to refresh its server view.
            serverIndex = -1;
            active = false;
            testing = false;
            HarlieActivity.broadcastAction(activity, "_UPDATE_SERVER_VIEW");
            return;
        }
        testing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If active was cleared, the thread returns without posting a message, so no
                // further server is tried.
                if (isActive()) {
                    try {
                        JSONObject jsonData = loadServers().getJSONObject(serverIndex);
                        // Any failure here, including a bad index or a decryption error, is logged
                        // and moves on to the next entry.
                        String server = CryptoUtil.decrypt(jsonData.getString("SSHHost"));
                        pingFrom(ServerPinger.this, server);
                    } catch (Exception e) {
                        ConnectionUtil.logError(e.getMessage());
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

}
