// Stand-in for the Umeng feedback SDK's sync listener (only under this obfuscated name in the
// app): a(list) the developer replies new to this device, b(list) the user replies just sent.
package com.umeng.fb;

import java.util.List;

public interface b_2 {

    void a(List<com.umeng.fb.f.b_2> devReplies);

    void b(List<com.umeng.fb.f.b_2> sentReplies);
}
