/*
 * Screen that walks a stored list of servers, pings each server's host and writes a summary of the
 * result back into that server's entry. Control moves through uiHandler messages. The intro
 * animation ends with message 1, which calls nextServer; nextServer pings on a new thread, where
 * the stats callback sends message 0; saveResult then stores the summary and sends message 1
 * again. Hosts that are empty, fail to resolve or report an error send message 1 without saving.
 * After the last server, a mode-2 animation ends with message 2, which opens HarlieActivity and
 * finishes this screen. serverIndex, output and lastSuccess are shared by the UI thread and the
 * ping threads.
 */
package mtk.tunnel.vpn.ph.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import mtk.tunnel.vpn.ph.BaseVpnActivity;
import mtk.tunnel.vpn.ph.HarlieActivity;
import mtk.tunnel.vpn.ph.HarliesApplication;
import mtk.tunnel.vpn.ph.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ListController;
import unnamed.CryptoUtil;
import unnamed.ConnectionUtil;
import unnamed.NetUtil;
import unnamed.Pinger;
import unnamed.PingResult;
import unnamed.PingStats;
import unnamed.StringDecoder;

public class check_ping extends BaseVpnActivity {
    private ScrollView scrollView;

    /**
     * Summary text for the server being pinged. pingHost replaces it on each call, the ping
     * callbacks append to it, and message 0 hands it to saveResult.
     */
    public StringBuffer output;
    private TextView resultText;
    private TextView animeText;
    private TextView waitingText;
    private SharedPreferences prefs3;
    private SharedPreferences.Editor prefsEditor2;

    /**
     * Written by saveResult on the UI thread and read by the ping thread that nextServer starts.
     * It starts true, so the first server is pinged.
     */
    private boolean lastSuccess = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HarlieActivity.broadcastAction(this, StringDecoder.decode(-52011479995294L));
        finish();
    }

    private int charIndex = 0;
    private ListController store;
    /**
     * Position in the stored server list. It starts at -1 so the first nextServer call moves it to
     * 0. buildPayload, getCurrentServerInfo, saveResult and the ping thread all read the entry at
     * this index.
     */
    int serverIndex = -1;

    @SuppressLint("HandlerLeak")
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    nextServer();
                    break;
                case 2:
                    // A screen already left with back opens the main screen no second time.
                    if (isFinishing()) break;
                    HarlieActivity.broadcastAction(check_ping.this, StringDecoder.decode(-47664973091742L));
                    Intent intent = new Intent(check_ping.this, HarlieActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    check_ping.this.startActivity(intent);
                    check_ping.this.finish();
                    break;
                case 0:
                    // output is read here on the UI thread. The next pingHost call, which replaces
                    // it, starts only after saveResult has sent message 1.
                    saveResult(output.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Plain handler that AnimationTask uses to post AnimationStep runnables to the main thread.
     */
    private Handler handler = new Handler();

    /**
     * These static accessors let AnimationTask and AnimationStep reach this screen's private
     * fields.
     */
    static Handler getHandler(check_ping activity) {
        return activity.handler;
    }

    static TextView getAnimeText(check_ping activity) {
        return activity.animeText;
    }

    static void appendResultTo(check_ping activity, String text) {
        activity.appendResult(text);
    }

    static int getCharIndex(check_ping activity) {
        return activity.charIndex;
    }

    static void setCharIndex(check_ping activity, int index) {
        activity.charIndex = index;
    }

    /**
     * Starts at -1 so the first appended line is numbered 0. Each line keeps the number it got
     * when it was appended, from whichever thread.
     */
    int pingCount = -1;
    /**
     * Synchronized, so calls from the ping threads and the UI thread each take a distinct number.
     * The text itself is appended later, on the UI thread.
     */
    private synchronized void appendResult(final String text) {
        final int number = ++pingCount;
        runOnUiThread(new Runnable() {
            public void run() {
                resultText.append(StringDecoder.decode(-47626318386078L) + number + StringDecoder.decode(-47634908320670L) + text
                        + StringDecoder.decode(-47656383157150L));
                // The scroll is posted rather than run at once, so it runs after the append has
                // been handled.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
    }

    /**
     * Each call starts its own thread, but every AnimationTask of this screen shares its charIndex.
     * Two reveals running at once would advance the same counter.
     */
    private void startAnimation(int mode, String text) {
        Thread t = new Thread(new AnimationTask(this, text, mode));
        t.start();
    }

    private void pingHost(final String host) {
        // Runs on the ping thread that nextServer starts. Each server gets a fresh buffer, so text
        // from earlier servers is not saved again.
        this.output = new StringBuffer();

        // An empty host is reported, and the cycle moves on to the next server.
        if (TextUtils.isEmpty(host)) {
            appendResult(StringDecoder.decode(-51513263788958L));
            appendResult(StringDecoder.decode(-51560508429214L));
            uiHandler.sendEmptyMessage(1);
            return;
        }

        PingResult singlePingResult;
        try {
            // A single probe with a 1000 ms timeout. A host that can't be resolved throws
            // UnknownHostException; its message is shown and the cycle moves on without saving.
            singlePingResult = Pinger.create(host)
                    .timeout(1000)
                    .execute();
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
            appendResult(e.getMessage());
            output.append(e.getMessage());
            uiHandler.sendEmptyMessage(1);
            return;
        }

        // The two info lines are shown only when getCurrentServerInfo found both fields, because
        // it returns null when either is missing.
        if (getCurrentServerInfo() != null) {
            // Each getCurrentServerInfo call parses the stored list again. Field 0 has a fixed
            // substring replaced before it is shown.
            appendResult(StringDecoder.decode(-51719422219166L) + getCurrentServerInfo()[0].replace(StringDecoder.decode(-51796731630494L), StringDecoder.decode(-51805321565086L)));
            appendResult(StringDecoder.decode(-51813911499678L) + getCurrentServerInfo()[1]);
        }
        // The single probe's time is shown and also starts the summary that will be saved.
        appendResult(String.format(Locale.US, StringDecoder.decode(-51874041041822L), singlePingResult.getTime()));
        output.append(StringDecoder.decode(-51908400780190L) + String.format(Locale.US, StringDecoder.decode(-51968530322334L), singlePingResult.getTime()) + StringDecoder.decode(-52002890060702L));

        // A second run of five probes reports each result and then the totals through the
        // listener. The callbacks reach the screen only through appendResult, runOnUiThread and
        // uiHandler.
        Pinger.create(host)
                .timeout(1000)
                .count(5)

                .start(new Pinger.PingListener() {
                    @Override
                    public void onResult(PingResult result) {
                        if (result.success) {
                            appendResult(String.format(Locale.US, StringDecoder.decode(-47785232176030L), result.getTime()));
                        }
                        else {
                            appendResult(StringDecoder.decode(-47819591914398L));
                        }
                    }

                    @Override
                    public void onStats(PingStats stats) {
                        // Only this callback leads to a save. It adds the sent and received counts
                        // and the min, avg and max times to output, then sends message 0 so that
                        // saveResult runs on the UI thread.
                        appendResult(String.format(Locale.US, StringDecoder.decode(-47875426489246L), stats.getSent(), stats.getReceived()));
                        appendResult(String.format(Locale.US, StringDecoder.decode(-47995685573534L), stats.getMin(), stats.getAvg(), stats.getMax()));
                        appendResult(StringDecoder.decode(-48150304396190L));

                        output.append(String.format(Locale.US, StringDecoder.decode(-48309218186142L), stats.getSent(), stats.getReceived()) + StringDecoder.decode(-48429477270430L));
                        output.append(String.format(Locale.US, StringDecoder.decode(-48438067205022L), stats.getMin(), stats.getAvg(), stats.getMax()));
                        uiHandler.sendEmptyMessage(0);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // waitingText is hidden in onCreate and becomes visible once a
                                // server's stats are in.
                                waitingText.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception error) {
                        // An error adds its message to output but sends message 1, so this
                        // server's entry is not updated.
                        output.append(error.getMessage());
                        uiHandler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Copies seventeen fields of the server entry at serverIndex into a new object and puts
     * printOutput under a key of its own. getString throws JSONException when a field is missing,
     * and that exception reaches the catch in saveResult.
     */
    protected JSONObject buildPayload(String printOutput) throws JSONException {
        JSONArray jsonArray = new JSONArray(store.getData());
        JSONObject httpPayload = new JSONObject();

        httpPayload.put(StringDecoder.decode(-49292765696926L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49340010337182L)));
        httpPayload.put(StringDecoder.decode(-49387254977438L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49408729813918L)));
        httpPayload.put(StringDecoder.decode(-49430204650398L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49451679486878L)));
        httpPayload.put(StringDecoder.decode(-49473154323358L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49507514061726L)));
        httpPayload.put(StringDecoder.decode(-49541873800094L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49584823473054L)));
        httpPayload.put(StringDecoder.decode(-49627773146014L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49675017786270L)));
        httpPayload.put(StringDecoder.decode(-49722262426526L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49756622164894L)));
        httpPayload.put(StringDecoder.decode(-49790981903262L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49825341641630L)));
        httpPayload.put(StringDecoder.decode(-49859701379998L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49898356085662L)));
        httpPayload.put(StringDecoder.decode(-49937010791326L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49971370529694L)));
        httpPayload.put(StringDecoder.decode(-50005730268062L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-50048679941022L)));
        httpPayload.put(StringDecoder.decode(-50091629613982L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-50125989352350L)));
        httpPayload.put(StringDecoder.decode(-50160349090718L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-50203298763678L)));
        httpPayload.put(StringDecoder.decode(-50246248436638L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-50289198109598L)));
        httpPayload.put(StringDecoder.decode(-50332147782558L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-50375097455518L)));
        httpPayload.put(StringDecoder.decode(-50418047128478L), printOutput);
        httpPayload.put(StringDecoder.decode(-50465291768734L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-50499651507102L)));
        httpPayload.put(StringDecoder.decode(-50534011245470L), jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-50576960918430L)));

        return httpPayload;
    }

    /**
     * Parses the stored list again on each call. A parse failure is logged and null is returned.
     */
    protected JSONArray loadServers() {
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(store.getData());
        } catch (JSONException e) {
            ConnectionUtil.log(e.getMessage());
        }

        return jsonArray;
    }

    /**
     * Returns two fields of the current server entry, or null when reading either field throws
     * JSONException.
     */
    public String[] getCurrentServerInfo() {
        JSONArray jsonArray;
        String[] serverInfo = new String[] { null, null };

        try {
            jsonArray = loadServers();
            serverInfo[0] = jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49249816023966L));
            serverInfo[1] = jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-49271290860446L));
        } catch (JSONException e) {
            ConnectionUtil.log(e.getMessage());
            return null;
        }

        return serverInfo;
    }

    /**
     * Runs on the UI thread through message 0. It rebuilds the current server's entry: it removes
     * every key in targets, copies those keys back from buildPayload's result, and saves the whole
     * list under a fixed name.
     */
    public void saveResult(String output) {
        JSONArray jsonArray;
        JSONObject newPayload;

        try {
            jsonArray = new JSONArray(store.getData());
            newPayload = buildPayload(output);

            // The copy loop below reads targets[x] from the payload for each x below the payload's
            // key count. That count must not exceed these 18 keys, and each such key must be in
            // the payload; otherwise a JSONException sends control to the catch branch.
            String[] targets = {StringDecoder.decode(-50619910591390L), StringDecoder.decode(-50667155231646L), StringDecoder.decode(-50688630068126L),
                    StringDecoder.decode(-50710104904606L), StringDecoder.decode(-50744464642974L), StringDecoder.decode(-50787414315934L), StringDecoder.decode(-50834658956190L),
                    StringDecoder.decode(-50869018694558L), StringDecoder.decode(-50903378432926L), StringDecoder.decode(-50942033138590L), StringDecoder.decode(-50976392876958L),
                    StringDecoder.decode(-51019342549918L), StringDecoder.decode(-51053702288286L), StringDecoder.decode(-51096651961246L), StringDecoder.decode(-51139601634206L),
                    StringDecoder.decode(-51182551307166L), StringDecoder.decode(-51229795947422L), StringDecoder.decode(-51264155685790L)};

            // JSONObject.remove leaves the object unchanged for a key that is absent, so entries
            // that lack some keys still go through.
            for (String remove : targets) {
                jsonArray.getJSONObject(serverIndex).remove(remove);
            }

            for (int x = 0; x < newPayload.length(); x++) {
                jsonArray.getJSONObject(serverIndex).put(targets[x], newPayload.getString(targets[x]));
            }

            // Saves the whole list, not only the changed entry.
            store.save(StringDecoder.decode(-51307105358750L), jsonArray.toString());

            // A failed save stops the pinging of the servers after it on this screen; the cycle
            // still moves on through them to its end.
            lastSuccess = true;
            uiHandler.sendEmptyMessage(1);
        }
        catch (JSONException e) {
            ConnectionUtil.log(e.getMessage());
            lastSuccess = false;
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Advances serverIndex and, while it is inside the list, shows the server's name and position
     * and then pings it on a new thread. Example: with three servers, successive calls move the
     * index to 0, 1 and 2. The fourth call reaches 3, resets the index to 0 and starts the closing
     * mode-2 animation.
     */
    public void nextServer() {
        JSONArray jsonArray;

        try {
            serverIndex++;
            jsonArray = loadServers();

            if (serverIndex == (jsonArray.length())) {
                serverIndex = 0;
                startAnimation(2, StringDecoder.decode(-51315695293342L));
                return;
            }

            animeText.setText(jsonArray.getJSONObject(serverIndex).getString(StringDecoder.decode(-51371529868190L)) + StringDecoder.decode(-51393004704670L));
            // Shows the zero-based index together with the list length, so the last of three
            // servers shows 2 with 3.
            waitingText.setText(StringDecoder.decode(-51448839279518L) + serverIndex + StringDecoder.decode(-51504673854366L) + jsonArray.length());

            // The ping blocks for up to about a second per probe, so it runs off the UI thread.
            // The host string is passed through CryptoUtil.transform before use. A server that is
            // not pinged, or whose host can't be read, moves the cycle on.
            new Thread(new Runnable() {
                public void run() {
                    // lastSuccess is read when this thread runs, after the previous saveResult has
                    // set it.
                    if (lastSuccess) {

                        try {
                            String refinedHost = CryptoUtil.transform(loadServers().
                                    getJSONObject(serverIndex).getString(StringDecoder.decode(-47750872437662L)));

                            pingHost(refinedHost);
                        } catch (Exception e) {
                            ConnectionUtil.log(e.getMessage());
                            uiHandler.sendEmptyMessage(1);
                        }
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // A failure here, such as loadServers returning null, is only logged. No message is
            // sent, so the cycle stops.
            ConnectionUtil.log(e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // allow network access on the main thread
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(tp);

        setContentView(R.layout.check_ping);

        InetAddress address = NetUtil.getLocalAddress();
        prefs3 = HarliesApplication.getPrefs();
        prefsEditor2 = prefs3.edit();
        // The store is opened under a fixed name. loadServers, buildPayload and saveResult all
        // read its data.
        store = new ListController(this, StringDecoder.decode(-48592686027678L));
        animeText = (TextView) findViewById(R.id.text_anime);

        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        resultText = (TextView) findViewById(R.id.resultText);
        waitingText = (TextView) findViewById(R.id.waiting);

        resultText.setTextIsSelectable(true);
        waitingText.setVisibility(View.GONE);

        animeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        waitingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        // The three lines about the local address are shown only when NetUtil finds one.
        if (address != null) {
            appendResult(StringDecoder.decode(-48635635700638L));
            appendResult(StringDecoder.decode(-48798844457886L) + address.getHostAddress() + StringDecoder.decode(-48889038771102L));
            appendResult(StringDecoder.decode(-48897628705694L));
        }

        try {
            // The intro animation starts the server cycle: its mode-1 step sends message 1 once
            // the shown text matches a fixed string.
            startAnimation(1, StringDecoder.decode(-49056542495646L));
        }
        catch (Exception e) {
            ConnectionUtil.log(e.getMessage());
        }
    }
}
