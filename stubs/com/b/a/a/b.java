// Stand-in for the in-app billing service: the callbacks a billing listener receives.
package com.b.a.a;

import android.content.Intent;

public interface b {
    void d();

    void e();

    void f();

    void g();

    void h();

    void a(d d);

    void a(c c);

    void a(int i, Intent intent);

    void a(Intent intent);

    void a(c c, String s, String s1);
}
