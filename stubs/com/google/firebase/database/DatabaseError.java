// Stand-in for Firebase's DatabaseError; the local database never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
}
