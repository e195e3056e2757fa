// The platform's Uri, declared for aidl (the framework's declarations are not installed).
package android.net;

parcelable Uri;
