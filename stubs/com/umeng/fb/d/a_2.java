// Stand-in for the Umeng feedback SDK's feedback fragment (only under this obfuscated name in the
// app): a(conversationId) makes one. It lists the conversation (the user's replies on the right)
// and posts what is typed, then syncs.
package com.umeng.fb.d;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.f.b_2;

import java.util.ArrayList;
import java.util.Date;

/**
 * The list and input row are built in code, and only typed text can be posted; the Umeng feedback
 * fragment also offers image and audio replies.
 */
public class a_2 extends Fragment {

    private com.umeng.fb.f.a_2 conversation;
    private ArrayAdapter<b_2> adapter;

    public static a_2 a(String conversationId) {
        a_2 fragment = new a_2();
        Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversation = new com.umeng.fb.f.a_2(getActivity(), getArguments().getString("conversation_id"));
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<b_2>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1,
                new ArrayList<b_2>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                b_2 reply = getItem(position);
                int side = "user_reply".equals(reply.c) ? Gravity.END : Gravity.START;
                TextView content = (TextView) row.findViewById(android.R.id.text1);
                TextView time = (TextView) row.findViewById(android.R.id.text2);
                content.setText(reply.a);
                content.setGravity(side);
                time.setText(DateFormat.format("yyyy-MM-dd HH:mm", new Date(reply.f)));
                time.setGravity(side);
                return row;
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout inputRow = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    conversation.a(text);
                    input.setText(null);
                    sync();
                }
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        sync();
    }

    private void sync() {
        // The sync runs at once, on the calling main thread, against the conversation stored on
        // the device, whereas the SDK syncs with its feedback server.
        conversation.a((com.umeng.fb.b_2) null);
        adapter.clear();
        adapter.addAll(conversation.a());
    }
}
