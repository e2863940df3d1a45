// Stand-in for the sign-in SDK's user record (the signed-in user's id and token).
package com.meituan.passport.pojo;

public class User {
    public long id;
    public String token;
}
