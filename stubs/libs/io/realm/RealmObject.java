// Stand-in for Realm's io.realm.RealmObject: the plain base class of the stored models
// (User, Article). The in-memory Realm stand-in stores and returns instances of its subclasses.
package io.realm;

public abstract class RealmObject {
}
