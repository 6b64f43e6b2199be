/** Stand-in for Firebase Auth's FirebaseUser (not served by any registry): the type of the signed-in user. */
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
