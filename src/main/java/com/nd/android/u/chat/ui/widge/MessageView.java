/*
 * Renders one chat row by inflating a layout that holds both a received ("he") and a sent ("my")
 * bubble, then showing only the side and kind the bound DetailEntity needs. initDetailEntity hands
 * show types 0 to 3 to initDetailEntityByFriend. That method sets the time label, avatar and
 * send-state icon, then either builds text and image content through displayContent, showTextView
 * and addImgView, or sets up a voice bubble through setMyTalkLayout or setHeTalkLayout, and
 * finishes with the user name. Each bind resets the visibility of both the "my" and "he" layouts.
 * mEntity and callback are fields that click listeners read when tapped, not when created. Image
 * and voice state come from shared singletons: the profile image cache and upload manager in
 * ChatConfiguration, AudioDownloadManager and AudioPlayer.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.audio.AudioDownloadManager;
import com.nd.android.u.chat.audio.AudioFileNotFoundException;
import com.nd.android.u.chat.audio.AudioPlayer;
import com.nd.android.u.chat.com.ImageCom;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.event.UserFaceImgOnClickListeren;
import com.nd.android.u.chat.image.ImageCache;
import com.nd.android.u.chat.image.ProfileImageCacheCallback;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.message.DetailEntity;
import com.nd.android.u.chat.message.ImageMessage;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.Smileyhelper;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.ui.ReadImageActivity;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.MD5Arithmetic;
import com.nd.android.u.chat.utils.NetWorkUtils;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.chat.utils.TimeUtils;
import com.nd.android.u.chat.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Row view whose child views are all looked up once in the constructor and then reconfigured on
 * every initDetailEntity call.
 */
public class MessageView extends LinearLayout{
    
	private final static String TAG = "MessageView"; 
    private TextView     timeText;
    private ImageView    myface;
    private ImageView    myTextfailed; //失败的status
    /**
     * Last voice bubble width written by setMyTalkLayout or setHeTalkLayout; it is overwritten on
     * each voice bind.
     */
    private int width=0;
    private ImageView    heface;
    private TextView  heUserNameText;
    private TextView  myUserNameText;
    private LinearLayout heTextLayout;// 对方发过来消息主内容
    private LinearLayout heTextContent;//对方发过来的文本
    private LinearLayout myTextLayout;//自己的发出去的消息主内容
    private LinearLayout myTextContent; 
    private Context mContext;
    /**
     * Entity of the most recent bind. Listeners created here read it at click time, so after a
     * rebind they act on the new entity's message.
     */
    private DetailEntity  mEntity;
    private AnimImageView heTalkAnim;//对方发过来的语音
    private LinearLayout heTalkLayout;//对方语音提示层
    private TextView heDurationText;
    private ImageView  heAudioStatusImg;
    private ProgressBar progressbar;
    private AnimImageView myTalkAnim;//自己发出的语音
    private LinearLayout myTalkLayout;
    private TextView  myDurationText;
    private  ImageView  myAudioStatusImg;
    
    /**
     * Base voice bubble width. Duration adds 10 per second, capped at 180, so widths run from 100
     * to 280; for example 7 seconds gives 170, and 25 seconds gives 250, capped to 180, for 280.
     */
    private final int MINWIDTH = 100;
    
    /**
     * Image cache callback from the latest bind; passed to every getUpLoad call made by this row
     * and by its load listener.
     */
    private ProfileImageCacheCallback callback;
    
    private UserFaceImgOnClickListeren frienddetailonClick;
    
    /**
     * Prompt colour for image download states ("receiving" and the tap-to-receive prompt).
     */
    private final int TITLE_COLOR =  Color.rgb(4,73,190);
    /**
     * Prompt colour for image status text on received images (isMySay 1).
     */
    private final int RECEIVE_PROMPT_COLOR = Color.rgb(236,247,212);
    
    /**
     * Only read by MyMsgOnClickListener; may be null, which that listener checks.
     */
    private Handler handler;
    /**
     * Only module 1 gets a retry click listener on a failed image upload.
     */
    private int module;
    /**
     * Inflation happens here, so the view fields are assigned before any initDetailEntity call.
     */
    public MessageView(Context context,Handler handler,int module){
        super(context);
        mContext = context;
        this.handler = handler;
        this.module = module;
        this.getView();
    }
    
    
    /**
     * Inflates with attachToRoot true into this LinearLayout, so findViewById on this row finds
     * the layout's children.
     */
    private void getView(){
        LayoutInflater.from(mContext).inflate(R.layout.list_say_item,this,true);
        heTextLayout = (LinearLayout)findViewById(R.id.messagedetail_row_layout_he);//对方发过来消息主内容
        heTextContent = (LinearLayout)findViewById(R.id.messagedetail_row_text_he);//对方发过来的文本
        
        myTextLayout = (LinearLayout)findViewById(R.id.messagedetail_row_layout_me);//自己的发出去的消息主内容
        myTextContent = (LinearLayout)findViewById(R.id.messagedetail_row_text_me);
        myTextfailed =  (ImageView)findViewById(R.id.msg_state_failed_img);
        
        timeText = (TextView)findViewById(R.id.messagedetail_time_tv);
        myface = (ImageView)findViewById(R.id.messagedetail_row_face_me);
        heface =(ImageView)findViewById(R.id.messagedetail_row_face_he);
        // One listener serves both avatars; showUserFace sets its fid on each bind, so a tap opens
        // whichever user was bound last.
        frienddetailonClick = new UserFaceImgOnClickListeren(mContext);
        myface.setOnClickListener(frienddetailonClick);
        heface.setOnClickListener(frienddetailonClick);
        heUserNameText = (TextView)findViewById(R.id.messagedetail_heusername_tv);//收到消息的用户名
        myUserNameText = (TextView)findViewById(R.id.messagedetail_myusername_tv);//发出去的消息的用户名
        
        heTalkLayout =  (LinearLayout)findViewById(R.id.chatting_from_anim_area);
        myTalkLayout =  (LinearLayout)findViewById(R.id.chatting_to_anim_area);
        
        heTalkAnim = (AnimImageView)findViewById(R.id.chatting_from_voice_loading);//对方发过来的语音
        myTalkAnim = (AnimImageView)findViewById(R.id.chatting_to_voice_loading); //自己发出的语音
        heDurationText  = (TextView)findViewById(R.id.chatting_from_voice_duration);
        myDurationText = (TextView)findViewById(R.id.chatting_to_voice_duration);
        
        //状态图标
        myAudioStatusImg = (ImageView)findViewById(R.id.chatting_to_voice_unupload);
        heAudioStatusImg = (ImageView)findViewById(R.id.chatting_to_voice_undownload);
        
        progressbar = (ProgressBar)findViewById(R.id.chatting_to_voice_progressbar);
        
        // A tap toggles the animation view, which carries the audio file name the talk layout
        // methods set (null after a load failure).
        myTalkLayout.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                myTalkAnim.toggleAnim();
            }
        });
        heTalkLayout.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                heTalkAnim.toggleAnim();
            }
        });
    }
    
    
    /**
     * Public entry point. Show types 0 to 3 all take the same path; any other type leaves the row
     * as the previous bind left it. showFace arrives as isGroup and showTime as isLastAudio.
     */
    public void initDetailEntity(DetailEntity entity,int showFace,boolean showTime,int position,ProfileImageCacheCallback callback){
        switch(entity.getShowType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.initDetailEntityByFriend(entity, showFace,showTime,position,callback);
                break;
        }
       
    }
    /**
     * Fields are stored first because showTimeText, the talk layout methods and the listeners all
     * read mEntity and callback.
     */
    private void initDetailEntityByFriend(DetailEntity entity,int isGroup,boolean isLastAudio,int position,ProfileImageCacheCallback callback){
        this.mEntity = entity;
        this.callback = callback;
        this.showTimeText(isGroup,isLastAudio);
        this.showUserFace(entity,isGroup);
        // A message marked as sent whose generate id is still in the no-ack list is flipped to not
        // sent on the entity itself and shows the failed icon; a message already marked not sent
        // always shows the icon.
        if(entity.isMsgState()) {
            if(!ChatGlobalVariable.noAckMsgList.contains(entity.getGenerateId())) {
                myTextfailed.setVisibility(View.GONE);
            }else{
                entity.setMsgState(false);
                myTextfailed.setVisibility(View.VISIBLE);
            }
        }else{
            myTextfailed.setVisibility(View.VISIBLE);
        }
        
        // Hidden on every bind; only setHeTalkLayout shows it again, while a received voice
        // download is in progress.
        progressbar.setVisibility(View.GONE);
        // whoSay 1 uses the "my" views, anything else the "he" views. Type 20480 takes the voice
        // branch on either side.
        if(entity.getWhoSay() == 1){
            if(entity.getMsg().getType()!=20480){//文本信息
                this.myTextLayout.setVisibility(View.VISIBLE);//设置为自己发送的消息
                myDurationText.setVisibility(View.GONE);
                this.heTextLayout.setVisibility(View.GONE);
                this.myTextContent.setVisibility(View.VISIBLE);
                myTalkLayout.setVisibility(View.GONE);
                // isMySay 0 marks own content and 1 marks received content; addImgView uses it to
                // pick prompt text and colour.
                this.displayContent(myTextContent,0);
                myAudioStatusImg.setVisibility(View.GONE);
            }else{
                    this.myTextLayout.setVisibility(View.VISIBLE);//设置为自己发送语音消息
                    //设置为自己发送的语音消息
                    myDurationText.setVisibility(View.VISIBLE);
                    myTalkLayout.setVisibility(View.VISIBLE);
                    myTalkAnim.setMyTalk(true);
                    this.heTextLayout.setVisibility(View.GONE);
                    this.myTextContent.setVisibility(View.GONE);
                    this.setMyTalkLayout();
            }
        }else{//对方发过来的消息
            if(entity.getMsg().getType()!=20480){//文本信息
                this.myTextLayout.setVisibility(View.GONE);//设置不是自己发送的消息
                this.heTextLayout.setVisibility(View.VISIBLE);
                
                heTextContent.setVisibility(View.VISIBLE);
                heTalkLayout.setVisibility(View.GONE);
                heDurationText.setVisibility(View.GONE);
                heAudioStatusImg.setVisibility(View.GONE);
                this.displayContent(heTextContent,1);
            }else{
                    this.myTextLayout.setVisibility(View.GONE);//设置不是自己发送语音消息
                    this.heTextLayout.setVisibility(View.VISIBLE);
                    heDurationText.setVisibility(View.VISIBLE);
                    heTextContent.setVisibility(View.GONE);
                    heTalkLayout.setVisibility(View.VISIBLE);
                    heTalkAnim.setMyTalk(false);
                    heAudioStatusImg.setVisibility(View.VISIBLE);
                    setHeTalkLayout();//设置为对方发过来的语音消息
            }
        }
        setUserName(isGroup);
       
    }
    
    /**
     * Sizes and wires a sent voice bubble. Width is 100 plus duration times 10, capped so the
     * extra part is at most 180. If getDuration throws AudioFileNotFoundException, the bubble gets
     * the minimum width, the file name is cleared, the status icon becomes a retry button, and the
     * method returns early.
     */
    private void setMyTalkLayout(){
        LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams)myTalkLayout.getLayoutParams();
        if(param!=null){
            try {
                int tempWidth = mEntity.getMsg().getDuration()*10;
                if(tempWidth>180){
                    tempWidth = 180;
                }
                width = MINWIDTH+tempWidth;
                param.width = width;
                myTalkLayout.setLayoutParams(param);
            } catch (AudioFileNotFoundException e) {
                myDurationText.setText("");
                myAudioStatusImg.setVisibility(View.VISIBLE);
                 
                if(param!=null){
                    width = MINWIDTH;
                    param.width = width;
                    myTalkLayout.setLayoutParams(param);
                }
                myTalkAnim.setFileName(null);
                // Retry copies the message data into the audio url before asking
                // AudioDownloadManager to download it, then broadcasts a refresh; without an SD
                // card it only shows a toast.
                myAudioStatusImg.setOnClickListener(new OnClickListener() {//设置失败图标的点击事件
                    public void onClick(View arg0) {
                        if(SdCardUtils.isSdCardExist()) {
                            mEntity.getMsg().setAudioUrl(mEntity.getMsg().getData());
                            AudioDownloadManager.getInstance().doDownloadAudio(mEntity.getMsg());
                            SendBroadcastMsg.getInstance().sendNotifyMsg();
                        }else{
                            ToastUtils.display(mContext, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bed\u97f3\u5bf9\u8bb2\u7684\u529f\u80fd\u6682\u65f6\u4e0d\u53ef\u7528!");
                        }
                    }
               });
                e.printStackTrace();
                // Returning here skips the file name setup below, so the animation keeps the null
                // file name set above.
                return;
            }
        }
        // Keeps the animation in step with the shared player: it starts only when the player's
        // current file equals this message's file. Nothing changes when the player has no file.
        // The file name is compared before it is filled in below, so an empty name stops the
        // animation.
        if(AudioPlayer.getInstance().getFileName()!=null){
            if(!AudioPlayer.getInstance().getFileName().equals(mEntity.getMsg().getAudioFileName())) {
                myTalkAnim.stop();
             }else{
                 myTalkAnim.start();
             }
         }
         // Fills in a missing local file name. With extraflag other than 400, it uses androidVoice
         // plus the MD5 of the data plus .amr under the "Audio" base path; with 400, the data
         // itself is the path. An IOException from getBasePath leaves the name unset.
         if(mEntity.getMsg().getAudioFileName()==null || "".equals(mEntity.getMsg().getAudioFileName())){
             try {
                if(mEntity.getMsg().getExtraflag() !=400)
                {
                    File basePath = FileHelper.getBasePath("Audio");
                    
                    String filename = "androidVoice"+MD5Arithmetic.getMd5(mEntity.getMsg().getData())+".amr";
                    File temp = new File(basePath, filename);
                    mEntity.getMsg().setAudioFileName(temp.getPath());
                }else{
                    mEntity.getMsg().setAudioFileName(mEntity.getMsg().getData());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
         }
         // A faulted message shows the status icon only while AudioDownloadManager does not report
         // isContinue for its data; otherwise the icon stays hidden.
         if(mEntity.getMsg().isAudioFault()){//播放失败
             if(!AudioDownloadManager.getInstance().isContinue(mEntity.getMsg().getData()))
             {
                 myAudioStatusImg.setVisibility(View.VISIBLE);
             }
             else{
                 myAudioStatusImg.setVisibility(View.GONE);
             }
         }else{
             myAudioStatusImg.setVisibility(View.GONE);
         }
         myTalkAnim.setFileName(mEntity.getMsg().getAudioFileName());
         try {
            // The label shows the duration with a trailing quote mark, for example 12 gives 12";
            // zero shows nothing. The same exception again leads to the same retry setup.
            if(mEntity.getMsg().getDuration()!=0){
                myDurationText.setText(mEntity.getMsg().getDuration()+"\"");
            }else{
                myDurationText.setText("");
            }
        } catch (AudioFileNotFoundException e) {
            myDurationText.setText("");
            myTalkAnim.setFileName(null);
            myAudioStatusImg.setVisibility(View.VISIBLE);
            myAudioStatusImg.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    if(SdCardUtils.isSdCardExist()) {
                        mEntity.getMsg().setAudioUrl(mEntity.getMsg().getData());
                        AudioDownloadManager.getInstance().doDownloadAudio(mEntity.getMsg());
                        SendBroadcastMsg.getInstance().sendNotifyMsg();
                    }else {
                        ToastUtils.display(mContext, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bed\u97f3\u5bf9\u8bb2\u7684\u529f\u80fd\u6682\u65f6\u4e0d\u53ef\u7528!");
                    }
               }
           });
        }
    }
    
    /**
     * Sets up a received voice bubble. The local file path is always recomputed from the MD5 of
     * the data, and whether that file exists picks the branch. If it exists, the bubble is sized
     * by duration, labelled and synced with the player. If not, it shows either the progress bar,
     * while a download is continuing, or a retry icon at minimum width.
     */
    private void setHeTalkLayout(){
        File f =null;
        try {
            File basePath = FileHelper.getBasePath("Audio");
            String filename = "androidVoice"+MD5Arithmetic.getMd5(mEntity.getMsg().getData())+".amr";
            f = new File(basePath, filename);
            if(f!=null && f.exists()){
                mEntity.getMsg().setAudioFileName(f.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set before the existence check, so when the file is missing the animation keeps whatever
        // name the message already had, unless the retry branch below clears it.
        heTalkAnim.setFileName(mEntity.getMsg().getAudioFileName());
        if(f!=null && f.exists()){
            heAudioStatusImg.setVisibility(View.GONE);
            LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams)heTalkLayout.getLayoutParams();
            if(param!=null){
                try {
                    int tempWidth = mEntity.getMsg().getDuration()*10;
                    if(tempWidth>180){
                        tempWidth = 180;
                    }
                    width = MINWIDTH+tempWidth;
                    param.width = width;
                    heTalkLayout.setLayoutParams(param);
                } catch (AudioFileNotFoundException e) {
                    e.printStackTrace();
                    
                    heTalkAnim.setFileName(null);
                    heDurationText.setText("");
                    heAudioStatusImg.setVisibility(View.VISIBLE);
                     // Layout params are read again here because this catch sits inside the block
                     // where param was last assigned.
                     LinearLayout.LayoutParams param2 =  (LinearLayout.LayoutParams)heTalkLayout.getLayoutParams();
                     if(param2!=null){
                         width = MINWIDTH;
                         param2.width = width;
                         heTalkLayout.setLayoutParams(param2);
                     }
                    
                    // This retry asks for the download of the message as it stands, without
                    // copying data into the audio url first.
                    heAudioStatusImg.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            if(SdCardUtils.isSdCardExist()) {
                                AudioDownloadManager.getInstance().doDownloadAudio(mEntity.getMsg());
                                SendBroadcastMsg.getInstance().sendNotifyMsg();
                            }else {
                                ToastUtils.display(mContext, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bed\u97f3\u5bf9\u8bb2\u7684\u529f\u80fd\u6682\u65f6\u4e0d\u53ef\u7528!");
                            }
                       }
                   });
                    return;
                }
            }
            try {
                if(mEntity.getMsg().getDuration()!=0){
                    heDurationText.setText(mEntity.getMsg().getDuration()+"\"");
                }else{
                    heDurationText.setText("");
                }
            } catch (AudioFileNotFoundException e) {
                heDurationText.setText("");
                heAudioStatusImg.setVisibility(View.VISIBLE);
                heTalkAnim.setFileName(null);
                // Same fallback as above: minimum width, no file name, and a retry icon.
                param =  (LinearLayout.LayoutParams)heTalkLayout.getLayoutParams();
                if(param!=null){
                    width = MINWIDTH;
                    param.width = width;
                    heTalkLayout.setLayoutParams(param);
                }
                heAudioStatusImg.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        if(SdCardUtils.isSdCardExist()) {
                            mEntity.getMsg().setAudioUrl(mEntity.getMsg().getData());
                            AudioDownloadManager.getInstance().doDownloadAudio(mEntity.getMsg());
                            SendBroadcastMsg.getInstance().sendNotifyMsg();
                        }else {
                            ToastUtils.display(mContext, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bed\u97f3\u5bf9\u8bb2\u7684\u529f\u80fd\u6682\u65f6\u4e0d\u53ef\u7528!");
                        }
                   }
               });
                return;
            }
            // Same player sync as the sent side: the animation starts only when the player is on
            // this message's file.
            if(AudioPlayer.getInstance().getFileName()!=null){
               if(!AudioPlayer.getInstance().getFileName().equals(mEntity.getMsg().getAudioFileName())){
                   heTalkAnim.stop();
                }else{
                    heTalkAnim.start();
                }
            }
             // Only reached when the file exists; fills the name if the earlier setAudioFileName
             // call did not run.
             if(mEntity.getMsg().getAudioFileName()==null || "".equals(mEntity.getMsg().getAudioFileName())){
                 if(f!=null &&f.exists()){
                     mEntity.getMsg().setAudioFileName(f.getPath());
                 }
             }
        }else{
            // While a download for this data is continuing, the row shows only the progress bar
            // and an empty duration.
            if(AudioDownloadManager.getInstance().isContinue(mEntity.getMsg().getData())){
                heAudioStatusImg.setVisibility(View.GONE);
                heDurationText.setText("");
                progressbar.setVisibility(View.VISIBLE);
            }else{
                heAudioStatusImg.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams)heTalkLayout.getLayoutParams();
                if(param!=null){
                    width = MINWIDTH;
                    param.width = width;
                    heTalkLayout.setLayoutParams(param);
                }
                heTalkAnim.setFileName(null);
                heAudioStatusImg.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        if(SdCardUtils.isSdCardExist()) {
                            mEntity.getMsg().setAudioUrl(mEntity.getMsg().getData());
                            AudioDownloadManager.getInstance().doDownloadAudio(mEntity.getMsg());
                            SendBroadcastMsg.getInstance().sendNotifyMsg();
                        }else {
                            ToastUtils.display(mContext, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bed\u97f3\u5bf9\u8bb2\u7684\u529f\u80fd\u6682\u65f6\u4e0d\u53ef\u7528!");
                        }
                   }
               });
                heTalkAnim.stop();
            }
        }
    }
    
    /**
     * Outside group mode (isGroup 0), the time shows only when the flag is true; in any other mode
     * it always shows. parseDate is called with format 1 in both cases.
     */
    private void showTimeText(int isGroup,boolean isLastAudio){
        if(isGroup==0){

            if(isLastAudio){
                this.timeText.setVisibility(View.VISIBLE);
                this.timeText.setText(TimeUtils.parseDate(mEntity.getDate(), 1));
            }else{
                this.timeText.setVisibility(View.GONE);
            }
            
        }else{
            this.timeText.setVisibility(View.VISIBLE);
            this.timeText.setText(TimeUtils.parseDate(mEntity.getDate(), 1));
        }
    }
   
    /**
     * For the other side, the avatar is loaded by friend id, while the click target uses the
     * sender uid from getFromUid.
     */
    private void showUserFace(DetailEntity entity,int isGroup){
        if(entity.getWhoSay() == 1){
            myface.setVisibility(View.VISIBLE);
            heface.setVisibility(View.GONE);
            SimpleHeadImageLoader.displayByUser(myface, ChatConfiguration.mUid);
            frienddetailonClick.setFid(ChatConfiguration.mUid);
        }else{
            myface.setVisibility(View.GONE);
            heface.setVisibility(View.VISIBLE);
            SimpleHeadImageLoader.displayByUser(heface, entity.getMsg().getFriendId());
            frienddetailonClick.setFid(entity.getMsg().getFromUid());
        }
    }
    
    /**
     * Names show only when showFace is 1 and only above the bound side. The other side's name is
     * the user comment for the friend id, passed through TextHelper.getFliteStr.
     */
    public void setUserName(int showFace){
        if(showFace==1){
            
            if(mEntity.getWhoSay() == 1){
                myUserNameText.setVisibility(View.VISIBLE);
                heUserNameText.setVisibility(View.GONE);
                myUserNameText.setText(ChatConfiguration.mUserName);
            }else{
                myUserNameText.setVisibility(View.GONE);
                heUserNameText.setVisibility(View.VISIBLE);
                heUserNameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserComment(mEntity.getMsg().getFriendId())));
            }
        }else{
            heUserNameText.setVisibility(View.GONE);
            myUserNameText.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Rebuilds the bubble's children from the message text and its image list. Type 257 images are
     * spliced into the text as a marker. Type 256, 258 and 259 images cut the text: the part
     * before them becomes a TextView, followed by an image block. Any text left after the last cut
     * is shown at the end. A RuntimeException, such as a bad substring range, is caught, so the
     * bubble can end up with only part of its content.
     */
    public void displayContent(LinearLayout layout,int isMySay){
        try{
            if(layout!=null){
                 layout.removeAllViews();
            }
            // countIndex is the total length of markers inserted so far. Image positions refer to
            // the text before insertion, so each one is shifted by countIndex. start is the index
            // where the next text slice begins.
            int countIndex = 0;
            int start = 0;
             ImsMessage message = mEntity.getMsg();
                
                String text = message.getText();
                
                // Drops one trailing newline so the last TextView does not end with an empty line.
                if(text!=null&&text.length()!= 0&&text.lastIndexOf("\n")==text.length()-1){
                    text = text.substring(0,text.length()-1);
                    
                }
                
                List<ImageMessage> imgMsglist = message.getImagemsgList();
                if(imgMsglist!=null&&imgMsglist.size()!=0){
                    for(ImageMessage imageMessage:imgMsglist){
                        switch(imageMessage.getType()){
                        case  257:
                            // For example, text "hello" with url "a" at position 2 gives the
                            // 13-character marker "&<img>a<img>&", producing "he&<img>a<img>&llo";
                            // countIndex becomes 13, so an image at original position 4 lands at
                            // index 17.
                            String smilyStr = "&<img>"+imageMessage.getImgurl()+"<img>&";
                            if(text!=null&&!text.equals("")){
                                // A position past the end of the text inserts nothing, but
                                // countIndex still grows by the marker length.
                                if(imageMessage.getPosition()+countIndex<text.length()){
                                    text = text.substring(0,imageMessage.getPosition()+countIndex)+smilyStr+text.substring(imageMessage.getPosition()+countIndex);
                                }else if(imageMessage.getPosition()+countIndex==text.length()){
                                    text =  text.substring(0,imageMessage.getPosition()+countIndex)+smilyStr;
                                }
                            }else{
                                text = smilyStr;
                            }
                            countIndex+=smilyStr.length();
                        break;
                        case  256:
                        case  258:
                        case  259:
                              // Text that is blank or only the object replacement character
                              // produces no TextView. Otherwise both branches emit the slice from
                              // start up to the shifted image position and move start there.
                              if(text!=null&&!"".equals(text.trim())&&!"\ufffc".equals(text)){
                                  if(imageMessage.getPosition()+countIndex<text.length()&&start<imageMessage.getPosition()+countIndex){
                                      String content = text.substring(start,imageMessage.getPosition()+countIndex);
                                      start = countIndex+imageMessage.getPosition();
                                      showTextView(layout,content);
                                  }else{
                                      String content = text.substring(start,imageMessage.getPosition()+countIndex);
                                      start = countIndex+imageMessage.getPosition();
                                      showTextView(layout,content);
                                  }
                              }
                              // The empty sub layout is attached before addImgView fills it, so
                              // the image appears right after the text slice.
                              LinearLayout subLayout = new LinearLayout(mContext);
                              layout.addView(subLayout);
                              addImgView(layout,subLayout,imageMessage,isMySay);
                        break;
                        }
                    }
                    
                }
               // Whatever follows the last cut is shown after removing object replacement
               // characters, but only if something visible remains.
               if(start!=text.length()){
                 text = text.substring(start).replace("\ufffc","");
                 if(text!=null&&!"".equals(text.trim())&&!"\ufffc".equals(text)){
                    String str = text;
                    showTextView(layout,str);
                 }
               }
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Inflated with a null parent, so the TextView gets default LinearLayout params when added.
     * Text goes through Smileyhelper to become a spannable, and LinkMovementMethod makes its link
     * spans respond to taps.
     */
    public void showTextView(LinearLayout layout1,String str){
        LayoutInflater factory = LayoutInflater.from(mContext);
        View view =factory.inflate(R.layout.chat_item_text, null);
        TextView textView = (TextView) view;
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMinHeight(30);//最小高度
        textView.setLineSpacing(1.2f, 1.2f);
        textView.setText(Smileyhelper.getInstance().getSpannableString(str));
        textView.setFocusable(false);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setFocusable(false);
        layout1.addView(textView);
    }
    
    /**
     * Builds the image block for types 256, 258 and 259; other types add nothing. The display url
     * is the share file service download url for the image url and the current uid. Without an SD
     * card, only a failure label and the fail bitmap are shown.
     */
    public void addImgView(LinearLayout layout1,LinearLayout subLayout,ImageMessage imgmsg,int isMySay){
            String url = imgmsg.getImgurl();
         int type = imgmsg.getType();
        switch(type){
         case  256:
         case  258:
         case  259:
            url = ImageCom.getInstance().getShareFileServiceDownUrl(imgmsg.getImgurl(), ChatConfiguration.mUid);
            LayoutInflater inflate = LayoutInflater.from(mContext);
            View view =inflate.inflate(R.layout.chat_list_image, null);
            subLayout.addView(view);
            ImageView imgView = (ImageView)view.findViewById(R.id.chat_list_image);
            TextView textView = (TextView)view.findViewById(R.id.chat_list_image_tx);
            TextView lengTextView = (TextView)view.findViewById(R.id.chat_list_image_size);
            
            Bitmap bitmap = null;
            
                
            
            if(SdCardUtils.isSdCardExist()){
                
                // A local outgoing image (extraflag 400 with no upload url yet) is marked as
                // uploading. It counts as errored unless the upload manager still holds its path.
                // Setting the upload url to that path means this block runs only once per message.
                if(mEntity.getMsg().getExtraflag()==400&&(mEntity.getMsg().getUploadUrl()==null || "".equals(mEntity.getMsg().getUploadUrl()))){
                    imgmsg.setUploading(true);
                    if(ChatConfiguration.getUploadImageManager().contains(imgmsg.getImgurl())){
                        imgmsg.setUploaderror(false);
                    }else{
                        imgmsg.setUploaderror(true);
                    }
                    
                    mEntity.getMsg().setFilePath(imgmsg.getImgurl());
                    mEntity.getMsg().setUploadUrl(imgmsg.getImgurl());
                }
                // Upload side: an errored upload shows the fail bitmap and, in module 1, a
                // tap-to-retry listener. A pending upload shows the size when known, plus a
                // preview from the cache keyed by upload url, falling back to the default upload
                // bitmap if that is missing or recycled.
                if(imgmsg.isUpload()){
                    if(imgmsg.isUploaderror()){
                    textView.setText("\u53d1\u9001\u5931\u8d25");
                    bitmap = ImageCache.mFailDefaultUploadBitmap;
                    if(module==1){
                        imgView.setOnClickListener(new UpLoadImageOnClickListener(textView,imgView,imgmsg));
                    }
                    }else{
                        textView.setText("\u56fe\u7247\u53d1\u9001\u4e2d");
                        if(imgmsg.getLength()>0){
                            lengTextView.setText(imgmsg.getLengthStr());
                            lengTextView.setVisibility(View.VISIBLE);
                        }else{
                            lengTextView.setVisibility(View.GONE);
                        }
                        bitmap = ChatConfiguration.getmProfileImageCacheManager().getUpLoad(mEntity.getMsg().getUploadUrl(), callback);
                        if(bitmap==null||bitmap.isRecycled()){
                            bitmap =  ImageCache.mDefaultUploadBitmap;
                        }
                    }
                    if(bitmap!=null&&!bitmap.isRecycled()){
                        imgView.setImageBitmap(bitmap);
                    }
                }else{
                    // A url in the cache's error set shows the preview cached under the message's
                    // upload url, a failure label chosen by isMySay, and a tap that retries the
                    // download.
                    if(ChatConfiguration.getmProfileImageCacheManager().errorContain(url)){//下载失败
                        bitmap = ChatConfiguration.getmProfileImageCacheManager().getUpLoad(mEntity.getMsg().getUploadUrl(), callback);
                        if(bitmap==null||bitmap.isRecycled()){
                            bitmap = ImageCache.mDefaultUploadBitmap;
                        }
                        if(bitmap!=null&&!bitmap.isRecycled()){
                            imgView.setImageBitmap(bitmap);
                        }
                        if(isMySay== 0){
                            textView.setText("\u4e0b\u8f7d\u5931\u8d25");
                        }else{
                            textView.setText("\u63a5\u6536\u5931\u8d25");
                            textView.setTextColor(RECEIVE_PROMPT_COLOR);
                        }
                        LoadImageOnClickListener myImgClick = new LoadImageOnClickListener(imgView,textView,url);
                        imgView.setOnClickListener(myImgClick);
                    }else{
                        // A cached image shows a success label, and for own images the size. The
                        // viewer click is attached only when the bitmap is usable; otherwise the
                        // default upload bitmap is shown without a click.
                        if(ChatConfiguration.getmProfileImageCacheManager().getImageManager().contains(url)){
                          
                            bitmap = ChatConfiguration.getmProfileImageCacheManager().getUpLoad(url, callback);
                            if(isMySay== 0){
                                textView.setText("\u53d1\u9001\u6210\u529f");
                                if(imgmsg.getLength()>0){
                                    lengTextView.setText(imgmsg.getLengthStr());
                                    lengTextView.setVisibility(View.VISIBLE);
                                }else{
                                    lengTextView.setVisibility(View.GONE);
                                }
                            }else{
                                textView.setTextColor(RECEIVE_PROMPT_COLOR);
                                textView.setText("\u63a5\u6536\u6210\u529f");
                            }
                            if(bitmap!=null&&!bitmap.isRecycled()){
                                imgView.setImageBitmap(bitmap);
                                imgView.setOnClickListener(new MyImgLookOnClickListener(url));
                            }else{
                                imgView.setImageBitmap(ImageCache.mDefaultUploadBitmap);
                            }
                        }else{
                            // Not cached: a placeholder from R.drawable.start, with a tap that
                            // loads the url.
                            bitmap = getLocalBitmap(R.drawable.start);
                            imgView.setImageBitmap(bitmap);
                            LoadImageOnClickListener myImgClick = new LoadImageOnClickListener(imgView,textView,url);
                            imgView.setOnClickListener(myImgClick);
                        
                            // If a download is already running, only the label changes. If
                            // NetWorkUtils.getAPNType returns 1, the error record is cleared and
                            // the download starts right away. Otherwise the label becomes a second
                            // tap target for the same load listener.
                            if(ChatConfiguration.getmProfileImageCacheManager().isDownLoading(url)){
                                textView.setText("\u63a5\u6536\u4e2d");
                                textView.setTextColor(TITLE_COLOR);
                            }
                            else if(NetWorkUtils.getAPNType(mContext)==1){
                                textView.setText("\u63a5\u6536\u4e2d");
                                textView.setTextColor(TITLE_COLOR);
                                ChatConfiguration.getmProfileImageCacheManager().removeErrorUrl(url);
                                ChatConfiguration.getmProfileImageCacheManager().getUpLoad(url, callback);
                            }else{
                                textView.setText("\u63a5\u6536");
                                textView.setTextColor(TITLE_COLOR);
                                textView.setOnClickListener(myImgClick);
                            }
                        }
                    }
                }
           }else{
                if(isMySay== 0){
                    textView.setText("\u53d1\u9001\u5931\u8d25");
                }else{
                    textView.setText("\u63a5\u6536\u5931\u8d25");
                    textView.setTextColor(RECEIVE_PROMPT_COLOR);
                }
                bitmap = ImageCache.mFailDefaultUploadBitmap;
                imgView.setImageBitmap(bitmap);
        }
           break;
        }
    }
    /**
     * Decodes a raw resource into a bitmap through BitmapDrawable; a new bitmap is decoded on
     * every call.
     */
    public Bitmap getLocalBitmap(int rid){
        Resources res =mContext.getResources();
        InputStream is = res.openRawResource(rid);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap bmp = bmpDraw.getBitmap();
        return bmp;
    }
    
    /**
     * Retries or starts an image download: it clears the url from the cache's error set and
     * requests it with the row's callback as it is at click time.
     */
    class LoadImageOnClickListener implements OnClickListener{

        ImageView imgView;
        String url;
        TextView textView;
        public LoadImageOnClickListener(ImageView imgView,TextView textView,String url){
            this.imgView = imgView;
            this.url = url;
            this.textView = textView;
        }
        public void onClick(View v) {
            
            textView.setText("\u63a5\u6536\u4e2d");
            ChatConfiguration.getmProfileImageCacheManager().removeErrorUrl(url);
            ChatConfiguration.getmProfileImageCacheManager().getUpLoad(url, callback);
        }
        
    }
    
    /**
     * Opens ReadImageActivity with the image url under the extra key "url".
     */
    class MyImgLookOnClickListener implements OnClickListener{
        String url;

        public MyImgLookOnClickListener(String url){
            this.url = url;
        }
        public void onClick(View v) {
            Intent  intent= new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            intent.setClass(mContext, ReadImageActivity.class);
            mContext.startActivity(intent);
        }
    }
    
    
    /**
     * Resets the image to uploading with no error, shows the default bitmap, then re-uploads the
     * message of the row's current entity and broadcasts the upload notice.
     */
    class UpLoadImageOnClickListener implements OnClickListener{
        TextView textView;
        ImageView imgView;
        ImageMessage imgmsg;
        String url;
        public UpLoadImageOnClickListener(TextView textView,ImageView imgView,ImageMessage imgmsg){
            this.textView = textView;
            this.imgView = imgView;
            this.imgmsg = imgmsg;
        }
        public void onClick(View v) {
            textView.setText("\u56fe\u7247\u53d1\u9001\u4e2d");
            imgmsg.setUploading(true);
            imgmsg.setUploaderror(false);
            imgView.setImageBitmap(ImageCache.mDefaultUploadBitmap);
            ChatConfiguration.getUploadImageManager().doUploadImage(mEntity.getMsg());
            SendBroadcastMsg.getInstance().sendNotifyUploadImage();
        }
    }
    
    /**
     * Sends an empty message with what 5557 to the row's handler when one was given.
     */
    class MyMsgOnClickListener implements OnClickListener{
        public void onClick(View v) {
            if(handler!=null)
            {
                handler.sendEmptyMessage(5557);
            }
        }
    }
    
}
