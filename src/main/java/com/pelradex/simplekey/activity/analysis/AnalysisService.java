/*
 * Computes keyword statistics on a worker thread for AnalysisActivity. It queries records for the
 * title twice, differing only in the last flag, and sends the size of each result. It then counts
 * the other keywords in the first result and sends up to ten of them, ordered by count. Results
 * travel back through the Messenger taken from the starting intent, as messages using
 * AnalysisActivity's WHAT_ codes. The service stops itself right after starting the thread, which
 * carries on independently.
 */
package com.pelradex.simplekey.activity.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据分析服务
 */
public class AnalysisService extends Service {

    public static final String NAME_TITLE = "title";
    public static final String NAME_HANDLER = "handler";

    public AnalysisService() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final String title = intent.getStringExtra(NAME_TITLE);
        // The Messenger comes from the same intent; an intent without a title starts no work.
        final Messenger messenger = intent.getParcelableExtra(NAME_HANDLER);
        if (title != null) {

            new Thread(() -> {
                try {
                    List<Record> records = RecordDBUtil.getRecordByTime(title, null, null, true);
                    int count = records.size();
                    // A new Message is made for each send, since a sent message sits in the
                    // receiver's queue and must not be changed afterwards.
                    Message message = new Message();
                    message.what = AnalysisActivity.WHAT_KEY_COUNT;
                    message.arg1 = count;
                    messenger.send(message);

                    count = RecordDBUtil.getRecordByTime(title, null, null, false).size();
                    message = new Message();
                    message.what = AnalysisActivity.WHAT_RECORD_COUNT;
                    message.arg1 = count;
                    messenger.send(message);

                    // linkMap maps each keyword other than the title to its count; a keyword
                    // already in the map gains one for each further occurrence.
                    List<String> linkList = new ArrayList<>();
                    Map<String, Integer> linkMap = new HashMap<>();

                    for (Record record : records) {
                        List<String> keyList = record.getKeyList();
                        for (String s : keyList) {
                            // The match against the title is exact and case sensitive.
                            if (!s.equals(title)) {
                                Integer time = linkMap.get(s);
                                if (time == null) { // 加入新关键词
                                    time = 1;
                                    // 发现与已存在的关键词一样，赋予同样值
                                    Set<String> keySet = linkMap.keySet();
                                    Iterator<String> iterator = keySet.iterator();
                                    while (iterator.hasNext()) {
                                        String k = iterator.next();
                                        if (k.contains(title) || title.contains(k)) {
                                            time += linkMap.get(k);
                                        }
                                    }
                                    linkMap.put(s, time);
                                } else {    // 关键词已存在
                                    linkMap.put(s, time + 1);
                                }

                            }
                        }
                    }
                    // Up to ten passes each pick the highest count, append that key and remove it,
                    // so the list comes out in descending order; on a tie the first key in HashMap
                    // order wins. Example: {a=3, b=5, c=1} gives [b, a, c], and the last seven
                    // passes find max 0 and add nothing.
                    for (int i = 0; i < 10; i++) {
                        Set<String> keySet = linkMap.keySet();
                        Iterator<String> iterator = keySet.iterator();
                        String key = null;
                        int max = 0;
                        while (iterator.hasNext()) {
                            String s = iterator.next();
                            Integer time = linkMap.get(s);
                            if (time > max) {
                                max = linkMap.get(s);
                                key = s;
                            }
                        }
                        if (max != 0) {
                            linkList.add(key);
                            linkMap.remove(key);
                        }
                    }
                    message = new Message();
                    message.what = AnalysisActivity.WHAT_LINK_LIST;
                    message.obj = linkList;
                    messenger.send(message);
                } catch (RemoteException e) {
                    // A failed send is only logged, and the sends after it in the try block are
                    // skipped.
                    e.printStackTrace();
                }
            }).start();

        }

        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
