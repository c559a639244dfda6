/*
 * Collects the distinct keys of all stored records, leaving out any key equal to a tag, and feeds
 * them one at a time to a Messenger supplied by the caller. The caller builds the start intent
 * with buildIntent. onStartCommand sends a ready message first, then starts a SendKeyRunnable on
 * its own thread. That runnable shuffles the keys on each pass and sends each one after waiting
 * twice the static delay. The static flag and delay are shared with the activity, which changes
 * the delay live and clears the flag to stop sending.
 */
package com.pelradex.simplekey.activity.showmode.cycle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CycleService extends Service {

    /**
     * Stop flag for the sending loop; it is set by this service and cleared from outside.
     */
    public static volatile boolean isContinue = false;

    /**
     * 标签：已准备就绪，已发送关键字
     */
    public static final int WHAT_READY = 1, WHAT_SEND = 2;

    /**
     * 标签：密度，Handler
     */
    private static final String NAME_DELAY = "delay",
            NAME_HANDLER = "handler";

    /**
     * 默认密度
     */
    public static final int DEFAULT_DELAY = 500;

    /**
     * Base gap between keys in ms, written from outside while the loop runs; the loop sleeps for
     * twice this value.
     */
    public static volatile int delay;

    private SendKeyRunnable sendKeyRunnable;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isContinue = false;
        delay = intent.getIntExtra(NAME_DELAY, DEFAULT_DELAY);

        Messenger messenger = intent.getParcelableExtra(NAME_HANDLER);

        List<Record> recordList = RecordDBUtil.getAllRecord();
        List<String> keys = new ArrayList<>();
        List<String> tags = new TagManager().getTagList();

        // A key is kept only if it has not been collected yet and equals no tag, so a key repeated
        // across records appears once, in first-seen order before shuffling.
        for (Record record : recordList) {
            for (String key : record.getKeyList()) {
                boolean flag = true;
                for (String keyCheck : keys) {
                    if (keyCheck.equals(key)) {
                        flag = false;
                        break;
                    }
                }
                for (String tag : tags) {
                    if (key.equals(tag)) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    keys.add(key);
                }
            }
        }

        // Tells the activity that loading is done; if the send fails, the error is only logged and
        // sending still starts.
        Message message = new Message();
        message.what = WHAT_READY;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        isContinue = true;

        // On a repeated start, the previous runnable is stopped through its own flag, so only the
        // newest runnable keeps sending.
        if (sendKeyRunnable != null) {
            sendKeyRunnable.isContinue = false;
            sendKeyRunnable = null;
        }
        sendKeyRunnable = new SendKeyRunnable(keys) {
            @Override
            void sendKey(String key) {
                new Thread(() -> {
                    Message message = new Message();
                    message.what = WHAT_SEND;
                    message.obj = key;
                    try {
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        };
        new Thread(sendKeyRunnable).start();

        // The service is never stopped from within; sending continues until the static flag is
        // cleared. It is not restarted after the process is killed, as the screen it feeds is gone.
        return START_NOT_STICKY;
    }

    public static Intent buildIntent(Context context, Handler handler, int delay) {
        Messenger messenger = new Messenger(handler);
        Intent intent = new Intent(context, CycleService.class);
        intent.putExtra(NAME_HANDLER, messenger);
        intent.putExtra(NAME_DELAY, delay);
        return intent;
    }

    /**
     * Loops over the keys until its own flag or the service's static flag is cleared; both flags
     * are checked only before each full pass, so a stop takes effect after the rest of the current
     * pass has been sent.
     */
    abstract class SendKeyRunnable implements Runnable {
        private List<String> keyList;
        private volatile boolean isContinue;

        SendKeyRunnable(List<String> keyList) {
            this.keyList = keyList;
            this.isContinue = true;
        }

        @Override
        public void run() {
            try {
                while (isContinue && CycleService.isContinue) {
                    Collections.shuffle(keyList);
                    for (String key : keyList) {
                        // delay is read again before every key, so density changes apply at once;
                        // delay << 1 doubles it, e.g. 150 gives 300 ms.
                        Thread.sleep(delay << 1);
                        sendKey(key);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during a sleep ends sending for this runnable, because the catch is
                // outside the loop.
                e.printStackTrace();
            }
        }

        abstract void sendKey(String key);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
