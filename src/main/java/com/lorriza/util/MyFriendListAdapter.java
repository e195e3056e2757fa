/*
 * Binds each friend entry to a list row: name and phone text, an action button, and a second
 * button that is shown only when curState is 1 or 2. The action button's background and click
 * behavior are chosen from the entry's curState and, for states 1 and 2, its helpState. Clicks
 * open dialogs through AndromedaUtil on FriendInvite.mFriendManager's context, and their OK
 * callbacks call FriendInvite or QuaveTor. For curState 4 with time still left, a one-second
 * countdown runnable is posted on the button and stored as its tag, and every later binding of
 * that row removes it. Each binding also recomputes both buttons' margins from the parent's width
 * and the row's measured height.
 */
package com.lorriza.util;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.QuaveTor.QuaveTor;
import org.QuaveTor.R;

class MyFriendListAdapter extends BaseAdapter {
    Context maincon;
    LayoutInflater Inflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * getCount or getView; every position is an index into it.
     */
    ArrayList<MyFriendItem> arSrc;
    /**
     * Layout resource inflated only when the list has no recycled row to hand in.
     */
    int layout;

    public MyFriendListAdapter(Context context, int alayout, ArrayList<MyFriendItem> aarSrc) {
        maincon = context;
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = aarSrc;
        layout = alayout;
    }
    public int getCount() {
        return arSrc.size();
    }
    /**
     * Returns the entry's phone number rather than the entry itself; an out-of-range position
     * throws from ArrayList.get.
     */
    public String getItem(int position) {
        return arSrc.get(position).phoneNumber;
    }
    public long getItemId(int position) {
        return position;
    }
    /**
     * Writes the remaining invite time as minutes and seconds and returns whether any time is
     * left. Both sides are in whole seconds, since the current time is millis divided by 1000. For
     * example, expireTime 125 seconds ahead gives diffMin 2 and diffSec 5. At zero or below, the
     * text is cleared and false is returned, which ends the countdown.
     */
    private boolean setInviteText(final Button runBtn, final int pos) {

        long curTime = System.currentTimeMillis()/1000;
        int diffTime = (int)(arSrc.get(pos).expireTime - curTime);
        int diffMin = diffTime / 60;
        int diffSec = diffTime % 60;

        if (diffTime > 0) {
            runBtn.setText(diffMin + "분" + diffSec + "초 안에 설치시\n기사회생 보상!");
            return true;
        } else {
            runBtn.setText("");
            return false;
        }

    }
    /**
     * Rebinds a recycled row completely, since every view in it may still hold the previous
     * position's text, listeners, tag and margins.
     */
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = Inflater.inflate(layout, parent, false);
        }

        TextView textView1 = (TextView)convertView.findViewById(R.id.friendtextname);
        textView1.setText(arSrc.get(pos).Name);

        TextView textView = (TextView)convertView.findViewById(R.id.friendtextphonenumber);
        textView.setText(arSrc.get(pos).phoneNumber);

        final Button runBtn = (Button)convertView.findViewById(R.id.friendbtninvite);
        // Cleared first so countdown text from a recycled row does not carry over to a row that
        // shows no countdown, and the countdown the row ran for its last position stops.
        runBtn.setText("");
        runBtn.removeCallbacks((Runnable) runBtn.getTag());
        runBtn.setTag(null);
        ImageButton pvpBtn = (ImageButton)convertView.findViewById(R.id.friendbtnpvp);

        int curState = arSrc.get(pos).curState;
        int helpState = arSrc.get(pos).helpState;
        int expireTime = arSrc.get(pos).expireTime;

        // States 1 and 2 share the gold-request button. helpState 3 means the request is already
        // done today, 2 means one was received, and 1 means one is waiting. Any other value,
        // including 0, offers to send a new request.
        if (curState == 1 || curState == 2) {
            if (helpState == 3) {
                runBtn.setBackgroundResource(R.drawable.reqdonebtn);
                runBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Each listener reads arSrc.get(pos) when it is clicked, not when it is
                        // bound, so it sees whatever entry sits at that position by then.
                        AndromedaUtil.openNotifyDialogHTML(FriendInvite.mFriendManager.mContext, "골드 요청", "<html><body>" + arSrc.get(pos).Name + " 님과는 오늘 이미 요청을 주고 받았습니다.<br>내일 다시 요청하세요.</body></html>", "확인", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                            }
                        });
                    }
                });
            } else if (helpState == 2) {
                runBtn.setBackgroundResource(R.drawable.replyreqbtn);
                runBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AndromedaUtil.openConfirmDialog(FriendInvite.mFriendManager.mContext, "골드 요청", arSrc.get(pos).Name + " 님에게 골드 요청을 받았습니다.\n\n응답을 지금 할까요? 응답을 하면 보상을 같이 받을 수 있습니다.", "확인", "취소", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                                // Answering a received request and sending a new one go through
                                // the same call, keyed by phone number.
                                FriendInvite.internalRequestHelp(arSrc.get(pos).phoneNumber);
                            }
                        });
                    }
                });
            } else if (helpState == 1) {
                runBtn.setBackgroundResource(R.drawable.replywaitingbtn);
                runBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AndromedaUtil.openNotifyDialogHTML(FriendInvite.mFriendManager.mContext, "골드 요청", "<html><body>" + arSrc.get(pos).Name + " 님에게 골드 요청을 이미 등록 했습니다.<br><big><big>오늘 안에</big></big> 친구가 응답하도록 직접 말해주세요.<br>응답을 하면 보상을 같이 받을 수 있습니다.</body></html>", "확인", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                            }
                        });
                    }
                });
            } else {
                runBtn.setBackgroundResource(R.drawable.reqcountbtn);
                runBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AndromedaUtil.openConfirmDialog(FriendInvite.mFriendManager.mContext, "골드 요청", arSrc.get(pos).Name + " 님에게 골드 요청을 할까요?\n\n골드 요청을 하고 상대방이 응답을 하면 보상을 같이 받을 수 있어요!", "확인", "취소", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                                FriendInvite.internalRequestHelp(arSrc.get(pos).phoneNumber);
                            }
                        });
                    }
                });
            }

            // The listener is set only for states 1 and 2. In other states the button is GONE, so
            // a stale listener from a recycled row cannot be clicked.
            pvpBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With m_Mode 1, only a notice is shown before the game opens. Any other mode
                    // asks for confirmation and, after opening the game, also calls
                    // FriendInvite.DestroyAll.
                    if (FriendInvite.mFriendManager.m_Mode == 1) {
                        AndromedaUtil.openNotifyDialog(FriendInvite.mFriendManager.mContext, "친구와 대전", "친구와의 대전은 한판 고스톱에서 가능합니다.\n한판 고스톱을 실행합니다.", "확인", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                                QuaveTor.openGostop(arSrc.get(pos).Name, arSrc.get(pos).phoneNumber);
                            }
                        });
                    } else {
                        AndromedaUtil.openConfirmDialog(FriendInvite.mFriendManager.mContext, "친구와 대전", arSrc.get(pos).Name + " 님과 대전을 한판 고스톱에서 할 수 있습니다. 한판 고스톱에서 친구 대전을 진행해 주세요.\n확인을 누르시면 한판 고스톱을 실행합니다.", "확인", "취소", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                                QuaveTor.openGostop(arSrc.get(pos).Name, arSrc.get(pos).phoneNumber);
                                FriendInvite.DestroyAll();
                            }
                        });
                    }
                }
            });

        } else if (curState == 4) {

            // State 4 is an invite that has not been installed yet. While time remains, the row
            // shows the countdown background; once it expires, it shows the waiting background.
            if (setInviteText(runBtn, pos)) {
                runBtn.setBackgroundResource(R.drawable.invitenotext);
                // Refresh the countdown every second until it runs out; the row keeps it as its
                // tag, so that binding the row again stops it.
                Runnable countdown = new Runnable() {
                    public void run() {
                        if (setInviteText(runBtn, pos)) {
                            // Reposts itself one second later for as long as setInviteText reports
                            // time left. The final run switches the background instead, so no run
                            // keeps going after expiry.
                            runBtn.postDelayed(this, 1000);
                        } else {
                            runBtn.setBackgroundResource(R.drawable.invitewaitingbtn);
                        }
                    }
                };
                runBtn.setTag(countdown);
                runBtn.postDelayed(countdown, 1000);
            } else {
                runBtn.setBackgroundResource(R.drawable.invitewaitingbtn);
            }

            runBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only devices above GINGERBREAD are offered a resend through SendKakaoLink;
                    // older ones get a contact-directly notice. A false return from SendKakaoLink
                    // opens a second notice.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        AndromedaUtil.openNotifyDialogHTML(FriendInvite.mFriendManager.mContext, "초대 알림", "<html><body>이미 초대했지만 아직 설치하지 않은 친구입니다.<br><br>친구에게 <big><big>카카오톡으로</big></big> 다시 초대를 보냅니다.<br>카카오톡에서 친구를 선택하고 메시지를 보내세요.<br>친구가 게임을 설치한 뒤 실행하면 보상을 받을 수 있습니다.</body></html>", "확인", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                                if (!QuaveTor.SendKakaoLink("","")) {
                                    AndromedaUtil.openNotifyDialog(FriendInvite.mFriendManager.mContext, "알림", "카카오톡이 설치되어 있지 않습니다! 친구에게 직접 전화나 문자로 설치를 권유하세요.", "확인", new AndromedaUtil.DialogCallback() {
                                        public void onClickOK() {
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        AndromedaUtil.openNotifyDialogHTML(FriendInvite.mFriendManager.mContext, "초대 알림", "<html><body>이미 초대했지만 아직 설치하지 않은 친구입니다.<br><br>친구에게 <big><big>직접 연락</big></big> 하셔서 설치를 권유하세요.<br><br>친구가 게임을 설치한 뒤 실행해야 보상을 받으실 수 있습니다.</body></html>", "확인", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                            }
                        });
                    }
                }
            });

        } else {
            if (curState == 3) {
                runBtn.setBackgroundResource(R.drawable.invitebyothers);
                runBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AndromedaUtil.openNotifyDialogHTML(FriendInvite.mFriendManager.mContext, "초대 알림", "<html><body>다른 사람이 초대한 친구입니다.<br><br>중복으로 초대할 수 없습니다.</body></html>", "확인", new AndromedaUtil.DialogCallback() {
                            public void onClickOK() {
                            }
                        });
                    }
                });
            } else if (curState == 0){
                // AppInfo.mSendSMS picks both the background and whether the click asks the user
                // to confirm first; without it, the invite request is sent at once.
                if (AppInfo.mSendSMS) {
                    runBtn.setBackgroundResource(R.drawable.invitebtn5);
                } else {
                    runBtn.setBackgroundResource(R.drawable.invitebtn);
                }
                runBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The number is read when the button is clicked and captured as final, so
                        // the confirm callback sends to the same number the dialog was opened for.
                        final String phone = arSrc.get(pos).phoneNumber;

                        if (!AppInfo.mSendSMS) {
                            FriendInvite.internalRequestInvite(phone);
                        } else {
                            AndromedaUtil.openConfirmDialog(FriendInvite.mFriendManager.mContext, "초대 알림",
                                    "문자 메시지를 보냅니다.\n사용하고 계신 요금제에 따라서 문자 요금이 청구되거나 사용 가능한 문자 갯수가 차감될 수 있습니다.\n메시지를 발송하시겠습니까?\n(발송하면 골드1개를 즉시 받습니다.)\n",
                                    "예", "아니오", new AndromedaUtil.DialogCallback() {
                                        @Override
                                        public void onClickOK() {
                                            FriendInvite.internalRequestInvite(phone);
                                    }
                                }
                            );
                        }
                    }
                });
            } else {
                // Any state other than 0 to 4 gets only this background, and no action.
                runBtn.setBackgroundResource(R.drawable.inviteclick);
                runBtn.setOnClickListener(null);
            }
        }

        // Used only when there is no parent; all margin math below scales from this width.
        int parentWidth = 680;

        if (parent != null) {
            parentWidth = parent.getWidth();
        }

        // Measuring with UNSPECIFIED in both directions yields the row's natural height, and a
        // tenth of it becomes the vertical margin. For example, a measured height of 120 gives
        // MarginHeight 12.
        convertView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int MarginHeight = (int)(convertView.getMeasuredHeight()*0.1f);

        // Copying the buttons' current params keeps their size and rules, so only the margins set
        // below change.
        RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(runBtn.getLayoutParams());
        RelativeLayout.LayoutParams lpButton2 = new RelativeLayout.LayoutParams(pvpBtn.getLayoutParams());
        if (curState == 1 || curState == 2) {
            // With a width of 680 and MarginHeight 12, the action button gets left 544 and top 4,
            // and the second button gets left 408 and right 138, which places it beside the action
            // button.
            lpButton.setMargins((int)(parentWidth*0.8f), MarginHeight/3, 1,MarginHeight);
            lpButton2.setMargins((int)(parentWidth*0.60f), MarginHeight, (int)(parentWidth*0.20f)+2,MarginHeight);
            pvpBtn.setVisibility(View.VISIBLE);
        } else {
            // Without the second button, the action button moves left to 60% of the width, for
            // example 408 at 680. lpButton2 keeps its copied margins, because the view it belongs
            // to is GONE.
            lpButton.setMargins((int)(parentWidth*0.6f), MarginHeight, 1,MarginHeight);
            pvpBtn.setVisibility(View.GONE);
        }
        runBtn.setLayoutParams(lpButton);
        pvpBtn.setLayoutParams(lpButton2);

        return convertView;
    }
}
