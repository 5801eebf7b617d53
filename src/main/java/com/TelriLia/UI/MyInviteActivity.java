package com.TelriLia.UI;

/** My published invites, as the invite page opens them. */
public class MyInviteActivity extends RecordInviteActivity {
}
