/*
 * Background feed for tag mode: for a given tag it gathers the keys of matching records and sends
 * them one by one, in shuffled rounds with random pauses, to a Messenger taken from the start
 * Intent. Each start command stops the previous feed's runnable and begins a new one, and the
 * static ifContinue flag, cleared by the activity, stops feeds at their next check. Keys go out as
 * WHAT_SEND with the key as obj, and WHAT_NO_MORE follows when there are no keys or a feed ends.
 * Both carry the caller's page id in arg1.
 */
package com.pelradex.simplekey.activity.showmode.tagmode;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：为TAG模式提供数据支持的后台服务
 */
public class TagModeService extends Service {

    private static final String NAME_TAG_NAME = "tag";
    private static final String NAME_TAG_ID = "id";
    private static final String NAME_HANDLER = "handler";

    public static final int WHAT_READY = 1;
    public static final int WHAT_SEND = 2;
    public static final int WHAT_NO_MORE = 3;

    public static final int DEFAULT_DELAY = 200;

    /**
     * Shared stop switch for the feeds; set true by each start command and false by the activity
     * on destroy.
     */
    public static volatile boolean ifContinue;

    private TagBiuRunnable runnable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-arms the shared switch, then clears the previous runnable's own flag so that feed
        // stops emitting.
        ifContinue = true;
        if (runnable != null) {
            runnable.ifContinue = false;
            runnable = null;
        }
        Messenger messenger = intent.getParcelableExtra(NAME_HANDLER);
        String tag = intent.getStringExtra(NAME_TAG_NAME);
        int id = intent.getIntExtra(NAME_TAG_ID, 0);
        // Records are read on the calling thread; collecting the keys and sending them happen on
        // new threads.
        List<Record> recordList = RecordDBUtil.getRecordByTime(tag, null, null, true);
        List<String> keyList = new ArrayList<>();
        new Thread(() -> {
            for (Record record : recordList) {
                List<String> keys = record.getKeyList();
                for (String key : keys) {
                    // 去除TAG
                    if (!key.equals(tag)) {
                        keyList.add(key);
                    }
                }
            }
            // WHAT_READY carries no page id, so its arg1 stays 0.
            if (keyList.size() > 0) {
                Message msg = new Message();
                msg.what = WHAT_READY;
                try {
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                runnable = new TagBiuRunnable(keyList) {
                    @Override
                    public void biu(String key) {
                        // Each key is sent from its own new thread, apart from the timing loop.
                        new Thread(() -> {
                            Message msg = new Message();
                            msg.what = WHAT_SEND;
                            msg.arg1 = id;
                            msg.obj = key;
                            try {
                                messenger.send(msg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }

                    @Override
                    public void stop() {
                        sendNoDataMsg(messenger, id);
                    }
                };
                new Thread(runnable).start();
            } else {
                sendNoDataMsg(messenger, id);
            }
        }).start();
        // The service is not stopped here; feeds end only by the flags. It is not restarted after
        // the process is killed, as the screen it feeds is gone.
        return START_NOT_STICKY;
    }

    /**
     * Sends WHAT_NO_MORE tagged with the page id; used both when a tag has no keys and when a
     * feed's loop ends.
     */
    final void sendNoDataMsg(Messenger messenger, int id) {
        Message msg = new Message();
        msg.what = WHAT_NO_MORE;
        msg.arg1 = id;
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs a Messenger wrapping the handler, the page id and the tag into an Intent for this
     * service, so replies are delivered to that handler's thread.
     */
    public static Intent buildIntent(Context context, Handler handler, int id, String tag) {
        Messenger messenger = new Messenger(handler);
        Intent intent = new Intent(context, TagModeService.class);
        intent.putExtra(NAME_HANDLER, messenger);
        intent.putExtra(NAME_TAG_ID, id);
        intent.putExtra(NAME_TAG_NAME, tag);
        return intent;
    }

    /**
     * Loops over a key list until either its own flag or the service-wide flag is cleared, then
     * calls stop(); subclasses decide what biu and stop send.
     */
    abstract class TagBiuRunnable implements Runnable {

        private volatile boolean ifContinue = true;
        private List<String> keyList;

        TagBiuRunnable(List<String> keyList) {
            this.keyList = keyList;
        }

        @Override
        public void run() {
            if (keyList.size() > 0) {
                // Each round shuffles the list, so every key comes out once per round in a new
                // order.
                while (ifContinue && TagModeService.ifContinue) {
                    Collections.shuffle(keyList);
                    for (String key : keyList) {
                        try {
                            // Pauses 200 ms plus a random part under a second, so between 200 and
                            // just under 1200 ms.
                            Thread.sleep((long) (DEFAULT_DELAY + Math.random() * 1000));
                            // Checked again after the pause so that a stop during the sleep emits
                            // nothing; break leaves the round, and the while test then ends the
                            // loop.
                            if (!(ifContinue && TagModeService.ifContinue)) {
                                break;
                            }
                            biu(key);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached also for an empty key list.
            stop();
        }

        public abstract void biu(String key);

        public abstract void stop();
    }
}
