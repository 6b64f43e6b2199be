/** Stand-in for Firebase Auth's AuthResult (not served by any registry): the result type of a sign-in task. */
package com.google.firebase.auth;

public interface AuthResult {
}
