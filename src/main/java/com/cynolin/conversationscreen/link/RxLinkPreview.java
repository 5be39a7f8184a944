/*
 * Fetches a URL with OK.get, parses the HTML body with Jsoup and turns it into a LinkPreview
 * through LinkPreviewParser, all inside one observable.
 */
package com.cynolin.conversationscreen.link;

import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.cynolin.utils.OK;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import rx.Observable;
import rx.exceptions.Exceptions;

public class RxLinkPreview {

    public static Observable<LinkPreview> getPreview(final String url) {
        // A null or empty url yields an error observable without any request.
        return !TextUtils.isEmpty(url) ? OK.get(url).map((Response response) -> {
            try {
                // Only a 200 response with a Content-Type header is parsed, and any other response
                // has its body closed before erroring.
                if (response.code() == 200 && (response.header("Content-Type") != null)) {
                    // Passing url as the base URI lets Jsoup resolve relative links.
                    Document document = Jsoup.parse(response.body().string(), url);
                    return LinkPreviewParser.parse(url, document);
                } else {
                    response.body().close();
                    throw Exceptions.propagate(new Exception("Response is not valid"));
                }
            } catch (Exception ex) {
                // Wrapping here sends checked exceptions to subscribers' onError.
                throw Exceptions.propagate(ex);
            }
        }) : Observable.error(new Exception("Empty url"));
    }

}
