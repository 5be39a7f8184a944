/*
 * Backs the group info screen with observable fields for data binding. setData takes the group and
 * whether the user created it, then fills the name and visibility fields and formats the time the
 * group stays muted. The click handlers act on the group stored by setData, so exitGroupChat posts
 * a null group if it is called first.
 */
package com.cynolin.groupchat;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.emojis_v2.Emoji;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.GroupChatEvent;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

public class GroupInfoViewModel {
    private Context context;
    private GroupChat groupChat;

    public ObservableField<String> name = new ObservableField<>("");
    public ObservableBoolean nameIsEnabled = new ObservableBoolean(false);
    public ObservableInt addFriendsVisibility = new ObservableInt(View.GONE);
    public ObservableInt muteVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> mute = new ObservableField<>("");

    @Inject
    GroupInfoViewModel(Context context) {
        this.context = context;
    }

    @DebugLog
    public void setData(boolean isCreator, GroupChat groupChat) {
        this.groupChat = groupChat;

        // Only the creator may edit the name and sees the add-friends control.
        nameIsEnabled.set(isCreator);
        name.set(Emoji.replaceEmoji(groupChat.getName(), 0).toString());
        addFriendsVisibility.set(isCreator ? View.VISIBLE : View.GONE);
        updateTimeMuted();
    }

    private void updateTimeMuted() {
        // Read as the millisecond timestamp at which the mute ends; zero or a negative value means
        // not muted.
        long timeToUnmute = groupChat.getTimeMuted();

        String dateToUnmute = "";
        if(timeToUnmute > 0) {
            Calendar today = Calendar.getInstance();
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            Calendar thisMute = Calendar.getInstance();
            thisMute.setTimeInMillis(timeToUnmute);
            // Picks a label by comparing the unmute time with today. The same day gives the today
            // label plus H:mm, for example 14:05. Yesterday in the same month gives the mute_no
            // string, and tomorrow in the same month gives the tomorrow label plus H:mm. Any other
            // day this month, or any day in another year, gives the full locale date.
            if (today.get(Calendar.YEAR) == thisMute.get(Calendar.YEAR)) { // Same year
                if (today.get(Calendar.MONTH) == thisMute.get(Calendar.MONTH)) { //Same month
                    if (today.get(Calendar.DATE) == thisMute.get(Calendar.DATE)) { //Same day
                        SimpleDateFormat sdf = new SimpleDateFormat("H:mm", Locale.getDefault());
                        dateToUnmute = context.getResources().getString(R.string.last_activity_today) + " " + sdf.format(new Date(timeToUnmute));
                    } else if (yesterday.get(Calendar.DAY_OF_YEAR) == thisMute.get(Calendar.DAY_OF_YEAR)){
                        dateToUnmute = context.getString(R.string.group_chat_info_group_options_mute_no);
                    }else if (tomorrow.get(Calendar.DAY_OF_YEAR) == thisMute.get(Calendar.DAY_OF_YEAR)){
                        SimpleDateFormat sdf = new SimpleDateFormat("H:mm", Locale.getDefault());
                        dateToUnmute = context.getResources().getString(R.string.last_activity_tomorrow)+ " " + sdf.format(new Date(timeToUnmute));
                    } else {
                        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
                        dateToUnmute = df.format(new Date(timeToUnmute));
                    }
                } else if (yesterday.get(Calendar.MONTH) == thisMute.get(Calendar.MONTH)){
                    if (yesterday.get(Calendar.DATE) == thisMute.get(Calendar.DATE)) {
                        dateToUnmute = context.getResources().getString(R.string.last_activity_yesterday) + ", ";
                        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                        dateToUnmute += df.format(new Date(timeToUnmute));
                    } else {
                        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
                        dateToUnmute = df.format(new Date(timeToUnmute));
                    }
                }else {
                    DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
                    dateToUnmute = df.format(new Date(timeToUnmute));
                }
            } else {
                DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
                dateToUnmute = df.format(new Date(timeToUnmute));
            }
            // The until prefix is always added, so a muted group always shows this text.
            String muteStr = context.getString(R.string.group_chat_info_group_mute_until) + " " + dateToUnmute;
            if (!TextUtils.isEmpty(muteStr)) {
                mute.set(muteStr);
                muteVisibility.set(View.VISIBLE);
            } else {
                muteVisibility.set(View.GONE);
            }
        } else {
            // Only visibility is reset here; mute keeps any text from an earlier call but stays
            // hidden.
            muteVisibility.set(View.GONE);
        }
        Log.d("GroupInfo", "mute : " + mute.get() + ", visibility : " + muteVisibility.get());
    }

    public void addFriend(View v) {
        Toast.makeText(context, "TODO", Toast.LENGTH_LONG).show();
    }

    /**
     * Does not leave the group itself; it posts an EXIT event carrying the current group on RxBus
     * for subscribers to act on. The View parameter lets it serve as a click handler and is not
     * used.
     */
    @DebugLog
    public void exitGroupChat(View v) {
        RxBus.getInstance().post(new GroupChatEvent(GroupChatEvent.GroupChatEventType.EXIT, groupChat));
    }

}
