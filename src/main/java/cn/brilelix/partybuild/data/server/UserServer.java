/*
 * Wraps the default Realm for the logged-in user. addUserToRealm empties the User table and stores
 * the new user in one transaction, so findFirst in queryUserFromRealm returns that user or null.
 * Callers must release the Realm with closeRealm.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.User;

import io.realm.Realm;

/**
 * 本地登录用户
 */
public class UserServer {
    private Realm mRealm;

    public UserServer() {
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * 当前登录用户，未登录为 null
     */
    public User queryUserFromRealm() {
        return mRealm.where(User.class).findFirst();
    }

    /**
     * 保存登录用户（只保留一个）
     */
    public void addUserToRealm(User user) {
        mRealm.beginTransaction();
        mRealm.delete(User.class);
        mRealm.copyToRealmOrUpdate(user);
        mRealm.commitTransaction();
    }

    public void closeRealm() {
        mRealm.close();
    }
}
