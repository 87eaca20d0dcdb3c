/*
 * Lets the signed-in user edit profile fields and reload them from the server, building on the
 * detail screen that the base activity provides. An edit enters through update, which checks the
 * email, mobile and telephone formats and then starts an UpdateUserTask. That task sends the field
 * to the server, copies the value into the global current user and saves that user through the
 * user-info DAO. refreshUserInformation starts refreshUserTask, which downloads the user and its
 * game info for the current circle and installs the result as the global current user. Both
 * listeners share the inherited m_dialog: they open it in onPreExecute and dismiss it when the
 * task finishes.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.DateTimeFun;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.base.MyDetailBaseActivity;
import com.nd.android.u.uap.yqcz.R;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailActivity extends MyDetailBaseActivity {
    /**
     * The activity itself, used as the context for dialogs and toasts, including from the
     * anonymous listeners below.
     */
    protected Context context = this;

    protected GenericTask updateUserTask = null;

    private int statuscode = 0;

    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        // Layout setup runs only when the base class's _onCreate reports success, yet the method
        // returns true either way. setContentView comes first so that the layout exists when the
        // init calls that follow run.
        if (super._onCreate(savedInstanceState)) {

            setContentView(R.layout.my_detail);
            initComponent();
            initComponentValue();
            initEvent();
        }
        return true;
    }

    @Override
    protected void initComponentValue() {
        // Runs the base class setup first, then sets the back button and title texts.
        // mUpdateTaskListener calls this again after a successful save so the screen shows the new
        // value.
        super.initComponentValue();
        leftBtn.setText(getString(R.string.goback));
        titleText.setText(getString(R.string.my_detail));
    }

    protected void begin(String what) {
        // The caller's text becomes the dialog title and the body is a fixed saving notice. The
        // dialog is stored in m_dialog so that mUpdateTaskListener can dismiss it.
        m_dialog = ProgressDialog.show(context, what, "正在保存,请稍候..", true);
    }

    @Override
    protected void update(String text, int id) {
        // 邮箱输入正确性判断
        if (id == R.id.rlEmail) {
            // Only email, mobile phone and telephone are checked here. A failed check shows a
            // toast and returns before any task starts, so nothing is sent or cached.
            if (!CommUtil.isEmail(text)) {
                ToastUtils.display(context, "电子邮箱输入格式有误");
                return;
            }            
        } // 手机号码输入正确性判断
        else if (id == R.id.rlMobilePhone) {
            if (!CommUtil.isMobile(text)) {
                ToastUtils.display(context, "手机号码输入格式有误");
                return;
            }           
        } // 固定电话输入正确性判断
        else if (id == R.id.rlTelephone) {
            // The input is rejected only when it passes neither the numeric check nor the
            // telephone-format check, so passing either one is enough.
            if (!(CommUtil.isNumeric(text)) && !(CommUtil.isTelephone(text))) {
                ToastUtils.display(context, "电话号码输入格式有误");
                return;
            }
        }

        // While an earlier update is still running, a new edit is dropped without any message.
        // Otherwise a fresh task is built each time, carrying the "value" and "viewId" keys that
        // _doInBackground reads back.
        if (updateUserTask != null
                && updateUserTask.getStatus() == GenericTask.Status.RUNNING) {
            return;
        } else {
            updateUserTask = new UpdateUserTask();
            updateUserTask.setListener(mUpdateTaskListener);
            TaskParams params = new TaskParams();
            params.put("value", text);
            params.put("viewId", id);
            updateUserTask.execute(params);
        }
    }
    


    /**
     * 刷新用户信息任务
     * 
     */
    @Override
    public void refreshUserInformation() {
        // Starts a reload only when no refresh task exists or the last one has stopped, so
        // repeated calls never run two refreshes at once.
        if ((refleshUserTask == null)
                || (refleshUserTask.getStatus() != GenericTask.Status.RUNNING)) {
            refleshUserTask = new refreshUserTask();
            refleshUserTask.setListener(refreshUserTaskListener);
            TaskParams taskParams = new TaskParams();
            refleshUserTask.execute(taskParams);
        }
    }

    
    /**
     * Runs off the UI thread. It sends a single edited field to the server, then mirrors the field
     * into the global current user and the local database.
     */
    class UpdateUserTask extends GenericTask {
        private String TAG = "UpdateUserTask";

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskParams param = params[0];
            String value = null;
            int viewId = 0;
            // If reading the params throws, the stack trace is printed and viewId stays 0. A zero
            // id matches none of the R.id branches below, so updateUser is called with an empty
            // JSON object.
            try {
                value = param.getString("value");
                viewId = param.getInt("viewId");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                JSONObject jobj = new JSONObject();
                // The three game fields take a separate path. The server call sends the ids and
                // names held in the inherited gameInfos, not value, and is keyed by the current
                // user's uid and the global circleId.
                if (viewId == R.id.rlGameServer
                        || viewId == R.id.rlGameLargeArea || viewId == R.id.rlGameVer) {
                    if(viewId == R.id.rlGameVer){
                        message = "版本";
                    }
                    if(viewId == R.id.rlGameLargeArea){
                        message = "大区";
                    }
                    if(viewId == R.id.rlGameServer){
                        message = "服务器";
                    }
                    ComFactory.getInstance().getGameServerCom().saveUserCinfo(GlobalVariable.getInstance().getCurrentUser().getUid(), 
                            GlobalVariable.getInstance().circleId, gameInfos.getGameVerName(), gameInfos.getGameVerId(), gameInfos.getGameLargeAreaName(), gameInfos.getGameLargeAreaId(), gameInfos.getGameServerName(), gameInfos.getGameServerId());
                } else {
                    // Each profile row maps to one JSON key, and message is set to that field's
                    // display label. Note that rlChineseZodiac is sent as "zodiac" while rlZodiac
                    // is sent as "astro".
                    if (viewId == R.id.rlEmail) {
                        message = "电子邮箱";
                        jobj.put("email", value);
                    }

                    else if (viewId == R.id.rlAddress) {
                        message = "联系地址";
                        jobj.put("address", value);
                    }

                    else if (viewId == R.id.rlHomepage) {
                        message = "个人主页";
                        jobj.put("homepage", value);
                    }

                    else if (viewId == R.id.rlSex) {
                        message = "性别";
                        jobj.put("sex", value);
                    }

                    else if (viewId == R.id.rlBloodType) {
                        message = "血型";
                        jobj.put("blood", value);
                    }

                    else if (viewId == R.id.rlBirthday) {
                        message = "生日";
                        
                        // The date string is split into three string fields. Calendar.MONTH is
                        // zero-based, so a date in March gives MONTH 2 and is sent as birthmonth
                        // "3".
                        Date datetime = DateTimeFun.strToDate(value);
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTime(datetime);
                        jobj.put("birthyear", String.valueOf(rightNow.get(Calendar.YEAR)));
                        jobj.put("birthmonth", String.valueOf(rightNow.get(Calendar.MONTH) + 1));
                        jobj.put("birthday", String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)));
                        rightNow.clear();
                    }

                    else if (viewId == R.id.rlMobilePhone) {
                        message = "手机号码";
                        jobj.put("mobile", value);
                    }

                    else if (viewId == R.id.rlTelephone) {
                        message = "电话号码";
                        jobj.put("telephone", value);
                    }

                    else if (viewId == R.id.rlChineseZodiac) {
                        message = "生肖";
                        jobj.put("zodiac", value);
                    }

                    else if (viewId == R.id.rlZodiac) {
                        message = "星座";
                        jobj.put("astro", value);
                    }

                    else if (viewId == R.id.rlRealName) {
                        message = "真实姓名";
                        jobj.put("realname", value);
                    }

                    else if (viewId == R.id.rlSchool) {
                        message = "毕业学校";
                        jobj.put("school", value);
                    }
                    
                    else if (viewId == R.id.rlAge) {
                        message = "年龄";
                        jobj.put("age", value);
                    } 
                    else if (viewId == R.id.rlProvinces) {
                        message = "省份";
                        jobj.put("resideprovince", value);
                    } 
                    else if (viewId == R.id.rlNickname) {
                        message = "昵称";
                        jobj.put("nickname", value);
                    }
                    // One updateUser call per edit, carrying the single key set above and the uid
                    // from GlobalVariable.getUid.
                    ComFactory.getInstance().getUserCom().updateUser(GlobalVariable.getInstance().getUid(), jobj);                    
                }
            } catch (HttpException e) {
                e.printStackTrace();
                // An HttpException or JSONException returns FAILED here. The cached user and the
                // database therefore change only after the server call returned without throwing.
                return TaskResult.FAILED;
            } catch (JSONException e) {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            // Mirrors the same field into the shared current-user object. For the game rows, the
            // raw value string is stored here, while the server received the gameInfos ids and
            // names.
            if (viewId == R.id.rlEmail) {
                GlobalVariable.getInstance().getCurrentUser().setEmail(value);
            }

            else if (viewId == R.id.rlAddress) {
                GlobalVariable.getInstance().getCurrentUser().setAddresslist(value);
            }

            else if (viewId == R.id.rlHomepage) {
                GlobalVariable.getInstance().getCurrentUser().setHomepage(value);
            }

            else if (viewId == R.id.rlSex) {
                GlobalVariable.getInstance().getCurrentUser().setSex(value);
            }

            else if (viewId == R.id.rlBloodType) {
                GlobalVariable.getInstance().getCurrentUser().setBlood(value);
            }

            else if (viewId == R.id.rlBirthday) {
                Date datetime = DateTimeFun.strToDate(value);
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(datetime);
                GlobalVariable.getInstance().getCurrentUser().setBirthyear(String.valueOf(rightNow.get(Calendar.YEAR)));
                GlobalVariable.getInstance().getCurrentUser().setBirthmonth(String.valueOf(rightNow.get(Calendar.MONTH) + 1));
                GlobalVariable.getInstance().getCurrentUser().setBirthday(String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)));
                rightNow.clear();
            }

            else if (viewId == R.id.rlMobilePhone) {
                GlobalVariable.getInstance().getCurrentUser().setMobile(value);
            }

            else if (viewId == R.id.rlTelephone) {
                GlobalVariable.getInstance().getCurrentUser().setTelephone(value);
            }

            else if (viewId == R.id.rlZodiac) {
                GlobalVariable.getInstance().getCurrentUser().setAstro(value);
            }

            else if (viewId == R.id.rlChineseZodiac) {
                GlobalVariable.getInstance().getCurrentUser().setZodiac(value);
            }

            else if (viewId == R.id.rlRealName) {
                GlobalVariable.getInstance().getCurrentUser().setRealname(value);
            }

            else if (viewId == R.id.rlSchool) {
                GlobalVariable.getInstance().getCurrentUser().setSchool(value);
            }
            else if (viewId == R.id.rlNickname) {
                GlobalVariable.getInstance().getCurrentUser().setNickname(value);
            }
            else if (viewId == R.id.rlAge) {
                GlobalVariable.getInstance().getCurrentUser().setAge(value);
            }
            else if (viewId == R.id.rlProvinces) {
                GlobalVariable.getInstance().getCurrentUser().setResideprovince(value);
            }
            else if (viewId == R.id.rlGameVer) {
                GlobalVariable.getInstance().getCurrentUser().setGameVer(value);
            }
            else if (viewId == R.id.rlGameLargeArea) {
                GlobalVariable.getInstance().getCurrentUser().setGameLargeArea(value);
            }
            else if (viewId == R.id.rlGameServer) {
                GlobalVariable.getInstance().getCurrentUser().setGameServer(value);
            }
            // Saves the whole current user, not just the changed field, so any other pending
            // changes on that object are written too.
            DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(GlobalVariable.getInstance().getCurrentUser());
            return TaskResult.OK;
        }
    }


    /**
     * Drives the UI around UpdateUserTask. It opens the saving dialog before the task runs;
     * afterwards it dismisses the dialog and shows a toast made of the task's message plus a
     * success or failure suffix.
     */
    private TaskListener mUpdateTaskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            begin("修改个人资料");
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (m_dialog != null)
                m_dialog.dismiss();
            if (result == TaskResult.OK) {

                // Redraws the field values so that the edit just saved is shown.
                initComponentValue();
                ToastUtils.display(
                        context,
                        new StringBuilder(String.valueOf(task.getMessage()))
                                .append("修改成功").toString());
            } else {
                if (statuscode == 405) {
                    ToastUtils.display(context, "没有修改数据");
                }

                ToastUtils.display(
                        context,
                        new StringBuilder(String.valueOf(task.getMessage())).append("修改失败")
                                .toString());
            }
        }

        @Override
        public String getName() {
            return "deleteGroup";
        }
    };


    /**
     * Drives the UI around refreshUserTask. On OK it persists the new user, otherwise it shows a
     * fixed network-failure toast; the dialog is dismissed in both cases.
     */
    private TaskListener refreshUserTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (result == TaskResult.OK) {
                onSearchSuccess();
            } else {
                ToastUtils.display(MyDetailActivity.this,
                        "个人资料更新失败,请检查网络设置是否正常。如网络正常，请重试更新！");
            }
            if (m_dialog != null)
                m_dialog.dismiss();
        }

        @Override
        public void onPreExecute(GenericTask task) {
            onBegin("正在刷新，请稍候...");
        }
    };


    private void onSearchSuccess() {
        // refreshUserTask has already installed the downloaded user globally. This writes that
        // user to the database and points the inherited user field at the same object.
        DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(GlobalVariable.getInstance().getCurrentUser());
        user = GlobalVariable.getInstance().getCurrentUser();
    }

    private void onBegin(String what) {
        // Uses an empty title with the given text as the body, and is made cancelable so that back
        // can close it while the refresh continues.
        m_dialog = ProgressDialog.show(this, "", what, true);
        m_dialog.setCancelable(true);
    }

    @Override
    protected void onDestroy() {
        // Cancels any running task and dismisses the dialog before super.onDestroy. This keeps a
        // dialog from outliving the activity window it belongs to.
        if ((updateUserTask != null)
                && (updateUserTask.getStatus() == GenericTask.Status.RUNNING)) {
            updateUserTask.cancel(true);
        }
        if ((refleshUserTask != null)
                && (refleshUserTask.getStatus() == GenericTask.Status.RUNNING)) {
            refleshUserTask.cancel(true);
        }
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public void handler_CMD_30010() {
        super.handler_CMD_30010();
        // This branch is taken when TextHelper.isNotNull returns true for the signature.
        // Otherwise the header text is cleared.
        if(TextHelper.isNotNull(GlobalVariable.getInstance().getCurrentUser().getSign())){
            // The signature view reads the global current user, while the header reads the
            // inherited user field; onSearchSuccess points that field at the same object after a
            // refresh.
            tvSignature.setText(GlobalVariable.getInstance().getCurrentUser().getSign());
            signHeadText.setText(user.getSign());
        } else {
            signHeadText.setText("");
        }
    }


    /**
     * Runs off the UI thread. It fetches the user by the uid in sysconfiguration, attaches that
     * user's game info for the current circle and installs the result as the global current user.
     */
    private class refreshUserTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            User updateuser;
            try {
                updateuser = ComFactory.getInstance().getUserCom()
                        .getUserInfo(GlobalVariable.getInstance().getSysconfiguration().getUid());
                if (updateuser != null) {
                    // The game info request passes the uid as a string together with circleId. A
                    // JSONException while applying it is only printed, so the task still returns
                    // OK with the base user data.
                    JSONObject json = ComFactory.getInstance().getGameServerCom().getUserCinfoByCid(GlobalVariable.getInstance().getSysconfiguration().getUid()+"", GlobalVariable.getInstance().circleId);
                    try {
                        updateuser.setGameInfos(updateuser, json);
                        // Copies the game ids and names into gameInfos, so that a later game-field
                        // save in UpdateUserTask sends these values.
                        gameInfos.setGameLargeAreaId(updateuser.getGameLargeAreaId());
                        gameInfos.setGameLargeAreaName(updateuser.getGameLargeArea());
                        gameInfos.setGameServerId(updateuser.getGameServerId());
                        gameInfos.setGameServerName(updateuser.getGameServer());
                        gameInfos.setGameVerId(updateuser.getGameVerId());
                        gameInfos.setGameVerName(updateuser.getGameVer());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The global current user is replaced only when the lookup returned a user.
                if (updateuser == null) {
                    return TaskResult.FAILED;
                }
                GlobalVariable.getInstance().setCurrentUser(updateuser);
            } catch (ResponseException e) {
                e.printStackTrace();
                message = e.getMessage();
                return TaskResult.FAILED;
            } catch (HttpException e) {
                e.printStackTrace();
                message = e.getMessage();
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }
        
    }

}
