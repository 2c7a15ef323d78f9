/*
 * Sends HTTP and HTTPS requests and turns each reply into a Gson-parsed object or a typed
 * exception. Each verb method first checks the platform's connectivity service, then calls
 * connect, which sets JSON headers, an optional bearer token and an optional UTF-8 body, buffers
 * the whole reply in memory and releases the connection. The verb method then switches on the
 * status code: its listed 2xx codes parse the success body, while 400, 401, 403, 404, 422, 500 and
 * 501 each throw their own exception holding the error body text. Header names and values come
 * from the Context's string resources.
 */
package com.lanlalor.framework.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanlalor.framework.R;
import com.lanlalor.framework.exceptions.BadRequestException;
import com.lanlalor.framework.exceptions.ForbiddenException;
import com.lanlalor.framework.exceptions.InternetAccessException;
import com.lanlalor.framework.exceptions.NotFoundException;
import com.lanlalor.framework.exceptions.NotImplementedException;
import com.lanlalor.framework.exceptions.ServerErrorException;
import com.lanlalor.framework.exceptions.UnAuthorizeException;
import com.lanlalor.framework.exceptions.ValidationException;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

/**
 * No request state is kept between calls: each request builds its own connection, Response and
 * Gson, and the only field read afterwards is the Context.
 */
public class NetworkManager {

//region Constants

    private final String HTTPS_SCHEMA = "https";

//endregion

//region Variables

    private Context _context;

    /**
     * Result of connect. For a code under 400 io is set; for 400 and above err holds the error
     * body. err is never null: it is empty when there is no error body. Both are copies read whole
     * before the connection was closed. Callers read whichever stream matches the code.
     */
    public class Response {
        /**
         * Set by connect from getResponseCode on either branch; every verb method switches on this
         * value alone to choose between parsing and throwing.
         */
        public  int responseCode;
        public  InputStream io;
        public  InputStream err;
    }

//endregion

//region ctor

    public NetworkManager(Context context) {
        // Every request reads header strings from this Context and every connectivity check asks
        // it for a system service, so it must be non-null before any other method runs.
        _context = context;
    }

//endregion

//region Networking Functions

    public Response connect(String method, String uri, @Nullable String contentType, @Nullable String token, @Nullable String httpBody) throws IOException, NullPointerException {

        // Exactly one of these is assigned below: io for codes under 400, err otherwise. An
        // unassigned io stays null in the returned Response; a null err becomes an empty stream.
        InputStream io = null;
        InputStream err = null;
        // Holds whichever of the two connection kinds gets opened, so the shared cleanup after the
        // branches can disconnect it.
        HttpURLConnection connection;

        // Parsing comes first, so a malformed uri fails with MalformedURLException, itself an
        // IOException, before any connection is opened.
        URL url = new URL(uri);
        // Filled in below and returned with both bodies already in memory; the verb methods pass a
        // null contentType, so the JSON default applies to every request they send.
        Response response = new Response();

        // Both branches set the same headers and write the body the same way; they differ only in
        // the connection type and in the log line written when no token is given, so a change to
        // one branch has to be repeated in the other.
        if (url.getProtocol().equals(HTTPS_SCHEMA)) {

            // Opening the connection does not contact the server; the request goes out at
            // getOutputStream or, without a body, at getResponseCode.
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            connection = https;

            https.setRequestMethod(method);
            // A null contentType falls back to the JSON type resource, so callers supply one only
            // for a body that is not JSON.
            https.setRequestProperty(_context.getString(R.string.content_type_key), contentType == null ?
                    _context.getString(R.string.json_type) : contentType);
            // Accept is set to the JSON type on every request, which matches the Gson parsing done
            // by the verb methods.
            https.setRequestProperty(_context.getString(R.string.accept_type_key),
                    _context.getString(R.string.json_type));

            // With a token the header value is the bearer prefix resource, one space, then the
            // token: a prefix P and token abc give "P abc". A null token leaves the header out
            // entirely.
            if (token != null)
                https.setRequestProperty(_context.getString(R.string.authorization_key), String.format(Locale.getDefault(), "%s %s", _context.getString(R.string.bearer_token_value), token));
            else Log.i("Networking", String.format(Locale.getDefault(), "no token"));

            // A null or empty body writes nothing and leaves doOutput unset, so a GET, or any verb
            // called with an empty string, goes out without a payload.
            if (httpBody != null && !httpBody.isEmpty()) {

                // Must come before getOutputStream, which throws ProtocolException when doOutput
                // is still false.
                https.setDoOutput(true);
                OutputStream os = https.getOutputStream();
                // Encoded as UTF-8 whatever contentType says, and written in a single call.
                byte[] buff = httpBody.getBytes("UTF-8");
                os.write(buff);
                os.flush();
                // Closing the stream finishes the request body before the status code is read.
                os.close();
            }

            // Blocks until the status line arrives; connection and timeout failures surface here
            // as IOException and leave connect without building a Response.
            int responseCode = https.getResponseCode();

            // getInputStream throws for codes of 400 and above, which is why those codes use
            // getErrorStream instead; that call may return null when the server sent no error
            // body.
            if (responseCode < 400) io = https.getInputStream();
            else err = https.getErrorStream();

            response.responseCode = responseCode;

        } else {

            // Same header, token and body rules as the HTTPS branch, but nothing is logged when
            // the token is null.
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            connection = http;

            http.setRequestMethod(method);
            http.setRequestProperty(_context.getString(R.string.content_type_key),
                    contentType == null ? _context.getString(R.string.json_type) : contentType);
            http.setRequestProperty(_context.getString(R.string.accept_type_key),
                    _context.getString(R.string.json_type));

            if (token != null)
                http.setRequestProperty(_context.getString(R.string.authorization_key),
                        String.format(Locale.getDefault(), "%s %s", _context.getString(R.string.bearer_token_value), token));

            if (httpBody != null && !httpBody.isEmpty()) {

                http.setDoOutput(true);
                OutputStream os = http.getOutputStream();
                byte[] buff = httpBody.getBytes("UTF-8");
                os.write(buff);
                os.flush();
                os.close();
            }

            // Sends the request if it has not gone out yet and waits for the status line, as in
            // the HTTPS branch.
            int responseCode = http.getResponseCode();

            if (responseCode < 400) io = http.getInputStream();
            else err = http.getErrorStream();

            response.responseCode = responseCode;
        }

        // Each body is read whole and its stream closed, and the connection is let go, so no
        // stream or socket stays held once the request is done.
        response.io = io != null ? new ByteArrayInputStream(IOUtils.toByteArray(io)) : null;
        response.err = new ByteArrayInputStream(err != null ? IOUtils.toByteArray(err) : new byte[0]);
        if (io != null) io.close();
        if (err != null) err.close();
        connection.disconnect();

        // Callers need not close these streams, since a ByteArrayInputStream holds no system
        // resource.
        return response;
    }


    /**
     * Returns one object. Passing Integer.class returns the status code instead of parsing, so a
     * 204 reply gives 204; any other type is parsed from the success body by a new Gson.
     */
    public <T> T get(String url, @Nullable String token, Class<T> type)
            throws IOException, NotFoundException, UnAuthorizeException,
            ServerErrorException, NotImplementedException, ForbiddenException,
            ValidationException, InternetAccessException, BadRequestException {

        // The check runs before connecting, so an offline device fails without opening a socket;
        // the exception carries the active NetworkInfo, which may be null when no network is
        // active.
        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "no internet connection");

        // GET sends no body, so doOutput stays unset, and the content type keeps its JSON default.
        Response response = connect("GET", url, null, token, null);

        // Only codes 200 to 204 succeed here; every other code, 3xx included, reaches a throwing
        // case below.
        switch (response.responseCode) {

            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
                // For any type other than Integer an empty body, as a 204 reply normally has,
                // makes Gson return null rather than an object.
                if(type == Integer.class) return (T) Integer.valueOf(response.responseCode);
                else return new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            // Each error case reads err, which connect fills for every code of 400 and above, so
            // the message is the server's error body or an empty string.
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            // 422 has no HttpURLConnection constant, so it is matched by number and mapped to
            // ValidationException.
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                // This overload's fallback alone carries the error body text; for a 3xx code that
                // text is empty, because err is then the empty stream.
                throw new IOException(IOUtils.toString(response.err, "utf-8"));
        }
    }

    /**
     * List form: type must be a full generic Type, such as one built with Gson's TypeToken for a
     * list of items, and the parsed value must be a List, since it is cast to List. There is no
     * Integer shortcut here.
     */
    public <T> List<T> get(String url, @Nullable String token, Type type)
            throws IOException, NotFoundException, UnAuthorizeException,
            ServerErrorException, NotImplementedException, ForbiddenException,
            ValidationException, InternetAccessException, BadRequestException {

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection found");

        Response response = connect("GET", url, null, token, null);

        // The success set matches the Class overload, 200 to 204.
        switch (response.responseCode) {

            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
                // io is non-null here because every success code is below 400; an empty body still
                // yields null from Gson.
                return (List) new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                // Unlisted codes throw an IOException with no message, unlike the Class overload
                // of get.
                throw new IOException();
        }
    }


    /**
     * Same flow as get, with httpBody sent as the UTF-8 request body; a null or empty httpBody
     * sends a POST without a body.
     */
    public <T> T post(String url, @Nullable String token, String httpBody, Class<T> type)
            throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException,
            NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");

        // contentType is null, so httpBody is sent labelled with the JSON content type.
        Response response = connect("POST", url, null, token, httpBody);

        switch (response.responseCode) {

            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
                // Integer.class returns the status code, so a 201 reply gives 201 without reading
                // the body.
                if(type == Integer.class) return (T) Integer.valueOf(response.responseCode);
                else return new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:
                throw new IOException();
        }
    }

    /**
     * List form of post; type must produce a List, as in the List form of get.
     */
    public <T> List<T> post(String url, @Nullable String token, String httpBody, Type type)
            throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException,
            NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");

        Response response = connect("POST", url, null, token, httpBody);

        switch (response.responseCode) {

            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
                // Success codes 200 to 204 parse the body into the list; an empty body returns
                // null.
                return (List) new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                throw new IOException();
        }
    }


    /**
     * Unlike the other Class overloads, only 200, 202 and 204 succeed here; a 201 or 203 reply
     * falls to the default case and throws IOException.
     */
    public <T> T patch(String url, @Nullable String token, String httpBody, Class<T> type)
            throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException,
            NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");

        // PATCH is passed straight to setRequestMethod, like every other verb here.
        Response response = connect("PATCH", url, null, token, httpBody);

        switch (response.responseCode) {

            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NO_CONTENT:
            case HttpURLConnection.HTTP_OK:
                // Integer.class returns the status code, so a 202 reply gives 202.
                if(type == Integer.class) return (T) Integer.valueOf(response.responseCode);
                else return new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                throw new IOException();
        }
    }

    /**
     * The List form of patch accepts the full 200 to 204 range, wider than its Class counterpart.
     */
    public <T> List<T> patch(String url, @Nullable String token, String httpBody, Type type)
            throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException,
            NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");

        Response response = connect("PATCH", url, null, token, httpBody);

        switch (response.responseCode) {

            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
                return (List) new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                throw new IOException();
        }
    }


    /**
     * Accepts 200 to 204 like get; the cases are listed in a different order but cover the same
     * set.
     */
    public <T> T put(String url, @Nullable String token, String httpBody, Class<T> type)
            throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException,
            NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");

        Response response = connect("PUT", url, null, token, httpBody);

        switch (response.responseCode) {

            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
            case HttpURLConnection.HTTP_OK:
                // Integer.class returns the status code; any other type is parsed from the success
                // body.
                if(type == Integer.class) return (T) Integer.valueOf(response.responseCode);
                else return new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                throw new IOException();
        }
    }

    /**
     * List form of put, with the same success codes and error mapping as the List form of get.
     */
    public <T> List<T> put(String url, @Nullable String token, String httpBody, Type type)
            throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException,
            NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No Internet connection");

        Response response = connect("PUT", url, null, token, httpBody);

        switch (response.responseCode) {

            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
                return (List) new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                throw new IOException();
        }
    }


    /**
     * httpBody is passed through, so a DELETE may carry a body; a null or empty httpBody sends
     * none.
     */
    public <T> T delete(String url, @Nullable String token, String httpBody, Class<T> type)
            throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException,
            NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");

        Response response = connect("DELETE", url, null, token, httpBody);

        switch (response.responseCode) {

            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
            case HttpURLConnection.HTTP_OK:
                // Integer.class returns the status code, so a 204 reply gives 204 without parsing.
                if(type == Integer.class) return (T) Integer.valueOf(response.responseCode);
                else return new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                throw new IOException();
        }
    }

    /**
     * List form of delete; type must produce a List, and an empty success body returns null.
     */
    public <T> List<T> delete(String url, @Nullable String token, String httpBody, Type type)
            throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException,
            NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {

        if(!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No Internet connection");

        // Sends the optional body with the JSON content type, just as the Class overload does.
        Response response = connect("DELETE", url, null, token, httpBody);

        switch (response.responseCode) {

            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
                return (List) new Gson().fromJson(IOUtils.toString(response.io, "utf-8"), type);
            case HttpURLConnection.HTTP_BAD_REQUEST:

                throw new BadRequestException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                throw new UnAuthorizeException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_FORBIDDEN:

                throw new ForbiddenException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_FOUND:

                throw new NotFoundException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_INTERNAL_ERROR:

                throw new ServerErrorException(IOUtils.toString(response.err, "utf-8"));
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

                throw new NotImplementedException(IOUtils.toString(response.err, "utf-8"));
            case 422:

                throw new ValidationException(IOUtils.toString(response.err, "utf-8"));
            default:

                throw new IOException();
        }
    }

//endregion

//region Network Helpers

    public boolean hasInternetConnection() {

        // Any exception counts as offline, including the NullPointerException raised when no
        // network is active and getActiveNetworkInfo returns null.
        try {
            return getActiveNetworkInfo().isConnected();
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Returns null when the device has no active network; the verb methods pass that value as is
     * to InternetAccessException.
     */
    public NetworkInfo getActiveNetworkInfo() throws NullPointerException {
        // The service is looked up on every call rather than cached, so each check reads current
        // state.
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

//endregion
}
