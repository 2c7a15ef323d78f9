/*
 * SQLite store of favourite movies, kept in one table. addFavourite writes a Movie's text fields
 * plus rating, video and genre data that arrive already serialised as JSON strings. getFavourite
 * reads every row back and parses those three JSON columns into lists. Each public method opens
 * its own database handle. Moving to a new schema version drops the table, so all stored
 * favourites are lost.
 */
package com.quatatix.popcornpelis.core.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanlalor.framework.models.Session;
import com.quatatix.popcornpelis.core.model.Genres;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Rating;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * deletes every favourite.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "favorite_repelis.db";
    public static final String TABLE_FAVOURITE_NAME = "favourite";
    public static final String key_id = "id";
    public static final String key_average = "average";
    public static final String key_title = "title";
    public static final String key_poster = "poster";
    public static final String key_originalTitle = "originalTitle";
    public static final String key_overview = "overview";
    public static final String key_releaseDate = "releaseDate";
    public static final String key_permanLink = "permanLink";
    public static final String key_createdAt = "createdAt";
    public static final String key_views = "views";
    public static final String key_rating = "rating";
    public static final String key_videos = "videos";
    public static final String key_genres = "genres";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // idMovie is the autoincrement row key. The movie's own id sits in the text id column with
        // no unique constraint, so adding the same movie twice stores two rows.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_FAVOURITE_NAME + "(idMovie INTEGER PRIMARY KEY AUTOINCREMENT," + key_id + " TEXT," + key_average + " TEXT," + key_title + " TEXT," + key_poster + " TEXT," + key_originalTitle + " TEXT," + key_overview + " TEXT," + key_releaseDate + " TEXT," + key_permanLink + " TEXT," + key_createdAt + " TEXT," + key_views + " INTEGER," + key_rating + " TEXT," + key_videos + " TEXT," + key_genres + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The table is dropped before onCreate runs, because CREATE TABLE would fail if the table
        // still existed.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_NAME);
        onCreate(sqLiteDatabase);
    }

    public void removeFavouriteById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Removes every row whose id column matches, so duplicate rows of one movie all go at
        // once. A null id becomes the text "null" through String.valueOf and matches only rows
        // storing that text.
        db.execSQL("DELETE FROM " + TABLE_FAVOURITE_NAME + " WHERE " + key_id + " = ?", new Object[]{String.valueOf(id)});

        db.close();
    }

    /**
     * rating and genres must be JSON objects keyed "0", "1", and so on, and video must be a JSON
     * array of strings, as getFavourite parses them. A null argument is stored as the text "null",
     * which later fails to parse and yields an empty list. The method returns true in every case;
     * execSQL reports failure by throwing SQLException.
     */
    public boolean addFavourite(Movie movie, String rating, String video, String genres) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Null text fields of the Movie bind as SQL NULL and read back as null. The views number
        // is bound as a string, which the INTEGER column's affinity stores as a number (for
        // example, "12" becomes 12).
        db.execSQL("INSERT INTO " + TABLE_FAVOURITE_NAME + " (" +
                "idMovie, " +
                key_id + ", " +
                key_average + ", " +
                key_title + ", " +
                key_poster + ", " +
                key_originalTitle + ", " +
                key_overview + ", " +
                key_releaseDate + ", " +
                key_permanLink + ", " +
                key_createdAt + ", " +
                key_views + ", " +
                key_rating + ", " +
                key_videos + ", " +
                key_genres +
                ") VALUES (" +
                "null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
                ")",
                new Object[]{
                        formatMovie(movie.id),
                        formatMovie(movie.average),
                        formatMovie(movie.title),
                        formatMovie(movie.poster),
                        formatMovie(movie.originalTitle),
                        formatMovie(movie.overview),
                        formatMovie(movie.releaseDate),
                        formatMovie(movie.permanLink),
                        formatMovie(movie.createdAt),
                        String.valueOf(movie.views),
                        String.valueOf(rating),
                        String.valueOf(video),
                        String.valueOf(genres)
                });

        return true;
    }

    /**
     * Rebuilds each Movie from its row; text comes back as it was saved.
     */
    public ArrayList<Movie> getFavourite() {
        ArrayList<Movie> movies = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAVOURITE_NAME, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Movie movie = new Movie();
                movie.id = cursor.getString(cursor.getColumnIndexOrThrow(key_id));
                movie.average = cursor.getString(cursor.getColumnIndexOrThrow(key_average));
                movie.title = cursor.getString(cursor.getColumnIndexOrThrow(key_title));
                movie.poster = cursor.getString(cursor.getColumnIndexOrThrow(key_poster));
                movie.originalTitle = cursor.getString(cursor.getColumnIndexOrThrow(key_originalTitle));
                movie.overview = cursor.getString(cursor.getColumnIndexOrThrow(key_overview));
                movie.releaseDate = cursor.getString(cursor.getColumnIndexOrThrow(key_releaseDate));
                movie.permanLink = cursor.getString(cursor.getColumnIndexOrThrow(key_permanLink));
                movie.createdAt = cursor.getString(cursor.getColumnIndexOrThrow(key_createdAt));
                movie.views = cursor.getInt(cursor.getColumnIndexOrThrow(key_views));
                ArrayList<Rating> ratings = new ArrayList<>();
                ArrayList<String> videos = new ArrayList<>();
                ArrayList<Genres> genres = new ArrayList<>();

                //RATING
                try {
                    // The rating column must hold an object with consecutive keys from "0". For
                    // example, {"0":{...},"1":{...}} yields two ratings in key order. The loop
                    // runs up to length(), so a gap in the keys makes getJSONObject throw. Ratings
                    // parsed before the throw stay in the list, and the movie is still added.
                    JSONObject obj = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow(key_rating)));
                    for (int i=0; i < obj.length(); i++) {
                        JSONObject objRating = obj.getJSONObject(String.valueOf(i));
                        // Each rating nests the rating user's account fields under the key
                        // "sesion". Any missing field throws and ends that rating loop.
                        JSONObject sessionObject = objRating.getJSONObject("sesion");
                        Rating rating = new Rating();
                        Session userSession = new Session();
                        userSession.accountId = sessionObject.getString("accountId");
                        userSession.name = sessionObject.getString("name");
                        userSession.avatar = sessionObject.getString("avatar");
                        userSession.email = sessionObject.getString("email");
                        userSession.token = sessionObject.getString("token");
                        userSession.status = sessionObject.getBoolean("status");
                        userSession.createdAt = sessionObject.getString("createdAt");

                        rating.comment = objRating.getString("comment");
                        rating.value = objRating.getInt("value");
                        rating.createdAt = objRating.getString("createdAt");
                        rating.user = userSession;

                        ratings.add(rating);
                    }
                } catch (JSONException e) {
                    Log.e("ERROR: ", e.getMessage());
                }

                //VIDEOS
                try {
                    // Invalid or "null" text here leaves videos empty, without affecting ratings
                    // or genres.
                    JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow(key_videos)));
                    for (int i=0; i < array.length(); i++) {
                        videos.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    Log.e("ERROR_VIDEOS: ", e.getMessage());
                }

                //GENEROS
                try {
                    // Genres use the same numbered-key object shape as ratings, each entry with
                    // id, name and permanLink.
                    JSONObject generosObject = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow(key_genres)));
                    for (int i=0; i < generosObject.length(); i++) {
                        JSONObject genero = generosObject.getJSONObject(String.valueOf(i));
                        Genres newGenero = new Genres();
                        newGenero.id = genero.getInt("id");
                        newGenero.name = genero.getString("name");
                        newGenero.permanLink = genero.getString("permanLink");

                        genres.add(newGenero);
                    }
                } catch (JSONException e) {
                    Log.e("ERROR GENRES: ", e.getMessage());
                }

                // The lists are assigned even when parsing failed, so these fields are never null.
                // At worst they are empty or partly filled.
                movie.rating = ratings;
                movie.videos = videos;
                movie.genres = genres;

                movies.add(movie);
            } while (cursor.moveToNext());
        }
        System.out.println("RETORNO");
        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();

        return movies;
    }

    /**
     * Keeps the text as given: the values go into the INSERT as bound parameters, so quote
     * characters need no escaping.
     */
    private String formatMovie(String value) {
        return value;
    }

}
