/*
 * Runs a repeating background loop that sends greeting messages through RongIMClient to users
 * fetched from the server. startAutoHello checks the qbt status, stops any running loop, fetches
 * the voice and text greeting lists and starts a thread that calls doAutoHello and then sleeps for
 * the configured interval. Each doAutoHello call fetches a user list and starts a worker that, for
 * each user, sends a random voice message, waits 2 to 9 seconds, sends a random text and then
 * waits one second. The content lists, thread, isAutoStart, userSet and sendSuccessCount are
 * shared by the loop, worker and callback threads, and stopAutoHello resets the last three it
 * owns.
 */
package com.caltebex.sns.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.HelloMessageVo;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.model.RecordBean;
import com.caltebex.sns.event.AutoChatEvent;
import com.google.gson.JsonObject;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 打招呼服务
 */
public class SnsAutoHelloService {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SnsAutoHelloService INSTANCE;
    private static String TAG = "SNS---AutoHelloService";

    /**
     * Replaced as a whole on each successful fetch in startAutoHello, then read by doAutoHello and
     * its worker threads.
     */
    List<HelloMessageVo.MessageContent> textContents ;

    List<HelloMessageVo.MessageContent> voiceContents ;

    /**
     * Volatile so the loop thread sees a reassignment; the loop keeps running only while this
     * still refers to itself.
     */
    volatile Thread thread;

    private SnsAutoHelloService() {
    }

    public static SnsAutoHelloService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SnsAutoHelloService();
        }
        return INSTANCE;
    }


    /**
     * 开始自动打招呼
     */
    public synchronized void startAutoHello(Context context) {
        // A status of 0 returns at once and leaves any running loop as it is.
        int qbtStatus = SnsRepository.getInstance().getQbtStatus();
        if (qbtStatus == 0){
            return;
        }
        KLog.i(TAG,"开始打招呼,8888");
        //停止线程，防止正在相关服务运行中
        if (!isStop()) {
            stopAutoHello();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //获取打招呼语和打招呼语录音
        Call<HelloMessageVo> call = SnsRepository.getInstance().getAutoHelloService().getHelloMessagesByStatus(null,1);
        SnsRepository.getInstance().execute(call, new HttpCallBack<HelloMessageVo>() {
            @Override
            public void onSuccess(HelloMessageVo data) {
                Log.d(TAG, "onSuccess: data:"+(data != null ? data.toJSON() : null));
                if (data != null){
                    voiceContents = data.getVoiceMessages();
                    textContents = data.getTextMessages();

                    // Both lists must be non-empty. Otherwise it returns without starting a loop
                    // or posting an event, and isAutoStart keeps whatever value it had.
                    if (voiceContents == null || textContents == null || voiceContents.size() <=0 || textContents.size() <= 0) {
                        return;
                    }
                    KLog.i(TAG,"开始打招呼,00000="+Thread.currentThread().getName());

                    // Set before the thread starts so its first while check passes.
                    isAutoStart = true;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // 重启后旧线程醒来时已不是当前线程，随即退出
                            while (isAutoStart && thread == Thread.currentThread()){
                                KLog.i(TAG,"开始打招呼,thread="+Thread.currentThread().getName());
                                doAutoHello(context);
                                try {
                                    // Read on every round, so a changed sysOption takes effect at
                                    // the next sleep. For example, 45 sleeps 45000 ms, while null
                                    // or 0 sleeps 30000 ms. An interrupt only cuts the sleep
                                    // short; the while checks then decide whether to go on.
                                    Integer autoHelloInterval = SnsApplication.sysOption.getAutoHelloInterval();
                                    if (autoHelloInterval != null && autoHelloInterval > 0){
                                        Thread.sleep(autoHelloInterval*1000);
                                    }else {
                                        Thread.sleep(30000);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            KLog.i(TAG,"结束打招呼,thread="+Thread.currentThread().getName());
                        }
                    };
                    // Assigned before start() so the identity check in run sees this thread as
                    // current.
                    thread = new Thread(runnable);
                    thread.start();
                }else {
                    // A null response is handled like onError: the loop is stopped and
                    // AutoChatEvent(0, true) is posted.
                    ToastUtils.showLong("获取打招呼语和打招呼语音失败");
                    stopAutoHello();
                    EventBus.getDefault().post(new AutoChatEvent(0,true));

                }

            }

            @Override
            public void onError(int errCode, String message) {
                ToastUtils.showLong(message);
                stopAutoHello();
                EventBus.getDefault().post(new AutoChatEvent(0,true));
            }
        });
    }

    //上报发送成功的用户并更新成功计数
    private void pushSendSuccessUser(int id){
        Log.d(TAG, "pushSendSuccessUser: uid = " + id);

        Call call = SnsRepository.getInstance().getAutoHelloService().sendReport(id);
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>(){
            @Override
            public void onSuccess(Boolean data) {
                // Incremented only when the report call succeeds, not when the message send does;
                // the new total is posted with the flag false.
                ++sendSuccessCount;
                Log.d(TAG, "onSuccess: sendSuccessCount = " + sendSuccessCount);
                EventBus.getDefault().post(new AutoChatEvent(sendSuccessCount,false));
            }
        });
    }

    private int sendSuccessCount = 0;

    public int getSendSuccessCount() {
        return sendSuccessCount;
    }

    public void setSendSuccessCount(int sendSuccessCount) {
        this.sendSuccessCount = sendSuccessCount;
    }

    /**
     * 停止自动打招呼
     */
    public void stopAutoHello() {
        // The counter resets on every stop, so a restart counts from zero.
        sendSuccessCount = 0;
        if (thread != null){
            KLog.i(TAG,"停止打招呼"+thread.getName());
            try {
                // An exception here is only logged. The field is still cleared and isAutoStart set
                // false, and either of these ends the loop at its next while check.
                thread.stop();
            }catch (Exception e){
                KLog.e(TAG,e);
            }

            thread = null;
        }

        isAutoStart = false;
    }


    //开始状态
    private volatile boolean isAutoStart= true;

    /**
     * 检查是否是停止状态
     *
     * @return
     */
    public boolean isStop() {
        return !isAutoStart;
    }

    private List<RecordBean> getHelloRecordList() {
        return null;
    }

    private List<String> getHelloTxtList() {
        return null;
    }

    //防止快速点击多次发送消息
    private long lastTime = 0;


    /**
     * Holds the uid of every user whose voice or text send succeeded. Nothing in this class
     * removes entries, so for the life of this instance a uid already here stops a later worker
     * when it is reached.
     */
    Set<Integer> userSet = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Calls less than 3000 ms after the last accepted one return at once; for example, calls at
     * 10000 and 12500 ms leave only the first. The content lists are checked again here because
     * stopAutoHello does not clear them.
     */
    public synchronized void doAutoHello(Context context) {
        long time = System.currentTimeMillis();
        if (time - lastTime < 3000)return;
        lastTime = time;
        if (voiceContents == null || voiceContents.size() == 0){
            KLog.i(TAG,"录音为空");
            return;
        }

        if (textContents == null || textContents.size() == 0){
            KLog.i(TAG,"打招呼语为空");
            return;
        }

        // Filled by the success callback and then read by the worker thread it starts.
        List<UserInfo> list = new ArrayList<>();

        Call<List<UserInfo>> call = SnsRepository.getInstance().getAutoHelloService().userList(System.currentTimeMillis());

        SnsRepository.getInstance().execute(call, new HttpCallBack<List<UserInfo>>() {
            @Override
            public void onSuccess(final List<UserInfo> data) {
                KLog.i(TAG,Thread.currentThread().getName()+",用户列表："+(data != null ? data.size() : 0));
                list.clear();
                Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE
                        ;
                if (data != null && data.size() > 0){
                    list.addAll(data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The account id captured here is compared before each user and again
                            // before each send. Once the account changes, the worker returns and
                            // the rest of the list is not sent.
                            int localId = SnsRepository.getInstance().getId();
                            //开始循环发送
                            for (int i = 0;i<list.size();i++){
                                //判断账号ID是否改变或已停止打招呼，如果是直接停止循环
                                if (localId != SnsRepository.getInstance().getId() || isStop())return;

                                String userId = list.get(i).getUserId();
                                int uid = list.get(i).getId();




                                if (userSet.contains(uid)){
                                    KLog.w(TAG,uid+"重复发送");
                                    return;
                                }

                                if (textContents.size() == 0 || voiceContents.size() == 0){
                                    KLog.w("TAG","textContents="+textContents.size()+",voiceContents="+voiceContents.size());
                                    return;
                                }

                                //开始发送语音
                                SnsRepository.getInstance().postLog("一键打招呼ID:"+userId+",i:"+i);

                                Random rand = new Random();
                                // Index in [0, size), chosen independently for each user.
                                int voiceIndex = rand.nextInt(voiceContents.size());

                                HelloMessageVo.MessageContent voiceMc = voiceContents.get(voiceIndex);
                                Log.d(TAG, "run: voiceMc : " + voiceMc.toJSON());

                                if (voiceMc == null || voiceMc.getVoiceUrl() == null || TextUtils.isEmpty(voiceMc.getVoiceUrl()))return;

                                Uri voiceUri = Uri.parse(voiceMc.getVoiceUrl());
                                // The remote URL is set as both file and media URL, so the send
                                // callback receives a message that points to the server file.
                                HQVoiceMessage voiceMessage = HQVoiceMessage.obtain(voiceUri, voiceMc.getRecordDuration());
                                voiceMessage.setFileUrl(voiceUri);
                                voiceMessage.setMediaUrl(voiceUri);
                                Log.d(TAG, "run - > FileUrl:" + voiceMessage.getFileUrl()+",MediaUrl:"+voiceMessage.getMediaUrl());
                                // Gives an extra such as {"action":"auto","Sign":"<md5>"}; the
                                // text message below carries the same shape with its own md5.
                                JsonObject voiceExtra = new JsonObject();
                                voiceExtra.addProperty("action", "auto");
                                voiceExtra.addProperty("Sign",voiceMc.getMd5());
                                voiceMessage.setExtra(voiceExtra.toString());

                                Message voiceMessageAll = Message.obtain(userId, conversationType, voiceMessage);

                                if (localId != SnsRepository.getInstance().getId())return;
                                RongIMClient.getInstance().sendMediaMessage(voiceMessageAll, null, null, new IRongCallback.ISendMediaMessageCallback() {
                                    @Override
                                    public void onProgress(Message message, int i) {

                                    }

                                    @Override
                                    public void onCanceled(Message message) {

                                    }

                                    @Override
                                    public void onAttached(Message message) {

                                    }

                                    @Override
                                    public void onSuccess(Message message) {

                                        // Recorded before the report so the same uid is not sent
                                        // to again; the counter goes up only in the report's own
                                        // callback.
                                        userSet.add(uid);

                                        //上报发送成功的用户
                                        pushSendSuccessUser(uid);
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                        Log.d(TAG, "onError: message:"+message+",errorCode:"+errorCode.getMessage());
                                    }
                                });

                                //延迟2-9秒
                                try {
                                    // nextInt(8) yields 0..7, so the wait is 2..9 seconds; for
                                    // example, 5 gives 7000 ms.
                                    Thread.sleep((new Random().nextInt(8) + 2) * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                //开始发送打招呼语
                                int textIndex = rand.nextInt(textContents.size());
                                HelloMessageVo.MessageContent textMc = textContents.get(textIndex);
                                TextMessage textMessage = TextMessage.obtain(textMc.getContent() + "");
                                Message textMessageAll = Message.obtain(userId, conversationType, textMessage);

                                JsonObject textExtra = new JsonObject();
                                textExtra.addProperty("action", "auto");
                                textExtra.addProperty("Sign",textMc.getMd5());
                                textMessage.setExtra(textExtra.toString());


                                if (localId != SnsRepository.getInstance().getId())return;
                                RongIMClient.getInstance().sendMessage(textMessageAll, null, null, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {
                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        // Adding a uid the voice send already added leaves the set
                                        // unchanged.
                                        userSet.add(uid);
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                    }
                                });


                                //延迟1秒
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }).start();


                }
            }

            @Override
            public void onError(int errCode, String message) {
                // Code 773 posts AutoChatEvent(0, true) but does not stop the loop. Code 666
                // returns without a toast, and any other code shows its message when that message
                // is not empty.
                if (errCode == 773){
                    EventBus.getDefault().post(new AutoChatEvent(0,true));
                }

                if (errCode == 666)return;

                if (!TextUtils.isEmpty(message))ToastUtils.showLong(message);
            }
        });
    }



}
