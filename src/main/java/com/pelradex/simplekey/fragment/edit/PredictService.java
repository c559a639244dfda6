/*
 * Finds at most six of the most frequent keys across the records returned by RecordDBUtil and
 * sends them back to the caller's Handler. The caller starts the service with an intent from
 * buildIntent, which packs a Messenger wrapping that Handler. onStartCommand reads the Messenger,
 * counts how often each key occurs, picks the top keys by repeated maximum search, and sends them
 * as a WHAT_PREDICT message before stopping itself.
 */
package com.pelradex.simplekey.fragment.edit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PredictService extends Service {

    public static final int WHAT_PREDICT = 1;

    private static final String NAME_HANDLER = "handler";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Messenger messenger = intent.getParcelableExtra(NAME_HANDLER);
        List<Record> recordList = RecordDBUtil.getRecordList(-1, 10);
        List<String> keys = new ArrayList<>();
        for (Record record :
                recordList) {
            keys.addAll(record.getKeyList());
        }
        Map<String, Integer> map = new HashMap<>();
        for (String key :
                keys) {
            // Counts every occurrence, so a key that appears three times across the lists gets 3.
            int value = 1;
            if (map.get(key) != null) {
                value += map.get(key);
            }
            map.put(key, value);
        }
        List<String> result = new ArrayList<>();
        String key = null;
        // Each pass takes the highest remaining count and removes that key, so the result runs
        // from most to least frequent. Ties go to whichever key the HashMap iterates first. For
        // example, counts a=3, b=5, c=1 give b, a, c.
        for (int i = 0; i < 6; i++) {
            int maxCount = 0;
            for (String k : map.keySet()) {
                if (map.get(k) > maxCount) {
                    maxCount = map.get(k);
                    key = k;
                }
            }
            // A maxCount of 0 means the map is empty, so no stale key is added again.
            if (maxCount != 0) {
                result.add(key);
                map.remove(key);
            }
        }
        Message msg = new Message();
        msg.what = WHAT_PREDICT;
        msg.obj = result;
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            Log.e("PredictService", e.getMessage());
        }
        // The result is sent, so this request is done and the service is not kept running.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Intent buildIntent(Context context, Handler handler) {
        Intent intent = new Intent(context, PredictService.class);
        // The Messenger carries the Handler as a Parcelable extra, which onStartCommand reads back
        // under NAME_HANDLER.
        intent.putExtra(NAME_HANDLER, new Messenger(handler));
        return intent;
    }
}
