/*
 * Wraps an OkHttp Cookie so it can go through Java serialization, which Cookie itself does not
 * support here. Both cookie fields are transient, so default serialization stores nothing.
 * writeObject stores the wrapped cookie's fields one by one, and readObject reads them back in the
 * same order and rebuilds a Cookie with Cookie.Builder. A freshly constructed wrapper holds only
 * cookies, while a deserialized one holds only clientCookies. getCookies hides that difference
 * from callers.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    private static final long serialVersionUID = 6374381323722046732L;

    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * Reads must follow writeObject's order exactly (name, value, expiry, domain, path, secure,
     * httpOnly, hostOnly, persistent); reordering either method makes previously stored bytes
     * decode into the wrong fields.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        String name = (String) objectInputStream.readObject();
        String value = (String) objectInputStream.readObject();
        long timestamp = objectInputStream.readLong();
        String domain = (String) objectInputStream.readObject();
        String path = (String) objectInputStream.readObject();
        boolean secure = objectInputStream.readBoolean();
        boolean httpOnly = objectInputStream.readBoolean();
        boolean hostOnly = objectInputStream.readBoolean();
        // persistent flag is written but not needed to rebuild the cookie
        objectInputStream.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(timestamp);
        // hostOnlyDomain keeps the cookie bound to that exact host, whereas domain() would also
        // let it match subdomains, so the original matching rule survives the round trip.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;

        if (httpOnly) {
            builder = builder.httpOnly();
        }

        clientCookies = builder.build();
    }

    /**
     * Writes from the constructor-supplied cookie, which is the only one of the two fields set on
     * a wrapper that has not itself been deserialized.
     */
    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeObject(cookies.name());
        objectOutputStream.writeObject(cookies.value());
        objectOutputStream.writeLong(cookies.expiresAt());
        objectOutputStream.writeObject(cookies.domain());
        objectOutputStream.writeObject(cookies.path());
        objectOutputStream.writeBoolean(cookies.secure());
        objectOutputStream.writeBoolean(cookies.httpOnly());
        objectOutputStream.writeBoolean(cookies.hostOnly());
        objectOutputStream.writeBoolean(cookies.persistent());
    }

    /**
     * Prefers the cookie rebuilt by readObject and falls back to the one passed to the
     * constructor.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }
}
