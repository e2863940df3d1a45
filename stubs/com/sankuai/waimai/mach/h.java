// Stand-in for the Mach engine's obfuscated render-progress callback `h`: a() render started, b() view built,
// c() rendered, d() render failed, e() layout done, f() released.
package com.sankuai.waimai.mach;

public interface h {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();
}
