/*
 * Fetches ad XML through AdStreamLoader and turns it into model objects with an XmlPullParser, in
 * three shapes: a list of linear ads, one non-linear ad and one companion ad. Each public load
 * method opens the stream and hands it to a private parser. That parser walks events in a loop,
 * creates the model on an AD start tag and fills it from the child tags that follow, passing each
 * URL through OttHost.replaceHost. Each parser closes the stream in finally, logs any exception
 * through AdsLog and returns what it had built so far, or null.
 */
package com.sohu.ott.ads.sdk.utils;

import android.text.TextUtils;

import com.sohu.ott.ads.sdk.log.AdsLog;
import com.sohu.ott.ads.sdk.network.AdStreamLoader;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.ClickTrackingEvent;
import com.sohu.ott.ads.sdk.model.TrackingEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no state but the singleton instance, and each parse call creates its own parser, so calls
 * share no parsing state.
 */
public class AdXmlParser {

    private static AdXmlParser instance;

    private AdXmlParser() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdXmlParser getInstance() {
        if (instance == null) {
            instance = new AdXmlParser();
        }
        return instance;

    }

    /**
     * Returns null when openStream gives no stream or when opening throws. Otherwise it returns
     * the list from parseAdsResponses, which is empty when the document holds no AD element.
     */
    public ArrayList<AdsResponse> loadAdsResponses(String adUrl, String params, String uuid) {

        ArrayList<AdsResponse> responses = null;
        try {
            InputStream in = AdStreamLoader.getInstance().openStream(adUrl, params);
            if (in != null) {
                responses = parseAdsResponses(in, uuid);
            }
        } catch (Exception e) {
            AdsLog.log(e);
        }

        return responses;
    }

    /**
     * Builds one AdsResponse per AD element, in document order, each tagged with uuid. The list is
     * created at START_DOCUMENT, the first event after setInput, so a failure before that point
     * leaves null.
     */
    private ArrayList<AdsResponse> parseAdsResponses(InputStream in, String uuid) {

        ArrayList<AdsResponse> adsResponses = null;

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();

            // Holds the AD element being filled, and child tags write into it. A child tag met
            // while it is null throws, and the outer catch then ends parsing with the ads
            // completed so far.
            AdsResponse response = null;
            String eleName;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                // getName is null for text and document events, and equalsIgnoreCase with null is
                // false, so those events match no branch.
                eleName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        adsResponses = new ArrayList<AdsResponse>();
                        break;

                    case XmlPullParser.START_TAG:
                        if ("AD".equalsIgnoreCase(eleName)) {
                            response = new AdsResponse();
                            response.setUUID(uuid);
                            try {
                                // A missing or non-numeric sequence attribute is logged and leaves
                                // the sequence unset, and parsing goes on.
                                response.setAdSequence(Integer.parseInt(parser.getAttributeValue(null, "sequence")));
                            } catch (Exception e) {
                                AdsLog.log(e);
                            }
                        } else if ("AdSystem".equalsIgnoreCase(eleName)) {
                            response.setAdSystem(parser.nextText());
                        } else if ("AdTitle".equalsIgnoreCase(eleName)) {
                            response.setAdTitle(parser.nextText());
                        } else if ("Impression".equalsIgnoreCase(eleName)) {
                            // Impression may repeat, and each URL is appended to the response's
                            // list rather than replacing the earlier one.
                            List<String> impression = response.getImpression();
                            String resolveUrl = OttHost.replaceHost(parser.nextText().trim());
                            impression.add(resolveUrl);
                        } else if ("Duration".equalsIgnoreCase(eleName)) {
                            int duration = 0;
                            String durationText = parser.nextText();

                            if (AdUtils.isNotEmpty(durationText)) {

                                // hh:mm:ss to seconds; a malformed value leaves 0
                                try {
                                    String[] values = durationText.split(":");
                                    // Example: "00:01:30" splits to [00, 01, 30] and gives 30 +
                                    // 1*60 + 0*3600 = 90. "90" has one part, so values[2] throws
                                    // and the duration stays 0.
                                    duration = Integer.parseInt(values[2]) + Integer.parseInt(values[1]) * 60 + Integer.parseInt(values[0]) * 3600;
                                } catch (Exception e) {
                                }

                            }
                            response.setDuration(duration);
                        } else if ("Tracking".equalsIgnoreCase(eleName)) {
                            String event = null;
                            try {
                                event = parser.getAttributeValue(null, "event");
                            } catch (Exception e) {
                                AdsLog.log(e);
                            }

                            // A tag with a missing or empty event attribute, or with an event not
                            // listed below, is skipped without reading its text. The loop then
                            // visits its text and end events, which match nothing.
                            if (event != null && !"".equalsIgnoreCase(event)) {
                                String url;
                                // Events are matched case-insensitively. For these six, a later
                                // Tracking with the same event replaces the earlier URL.
                                if ("creativeView".equalsIgnoreCase(event)) {
                                    url = parser.nextText().trim();
                                    url = OttHost.replaceHost(url);
                                    response.setCreativeView(url);
                                } else if ("start".equalsIgnoreCase(event)) {
                                    url = parser.nextText().trim();
                                    url = OttHost.replaceHost(url);
                                    response.setStart(url);
                                } else if ("midpoint".equalsIgnoreCase(event)) {
                                    url = parser.nextText().trim();
                                    url = OttHost.replaceHost(url);
                                    response.setMidpoint(url);
                                } else if ("firstQuartile".equalsIgnoreCase(event)) {
                                    url = parser.nextText().trim();
                                    url = OttHost.replaceHost(url);
                                    response.setFirstQuartile(url);
                                } else if ("thirdQuartile".equalsIgnoreCase(event)) {
                                    url = parser.nextText().trim();
                                    url = OttHost.replaceHost(url);
                                    response.setThirdQuartile(url);
                                } else if ("complete".equalsIgnoreCase(event)) {
                                    url = parser.nextText().trim();
                                    url = OttHost.replaceHost(url);
                                    response.setComplete(url);
                                } else if ("progress".equalsIgnoreCase(event)) {
                                    TrackingEvent trackingEvent = new TrackingEvent();
                                    // offset and id are read before nextText because attribute
                                    // reads are valid only while the parser sits on the START_TAG,
                                    // and nextText moves it to the END_TAG.
                                    String offset = parser.getAttributeValue(null, "offset");
                                    String id = parser.getAttributeValue(null, "id");
                                    url = parser.nextText().trim();
                                    url = OttHost.replaceHost(url);

                                    int progress = 0;
                                    if (AdUtils.isNotEmpty(offset)) {
                                        // hh:mm:ss to seconds; a malformed value leaves 0
                                        try {
                                            String[] values = offset.split(":");
                                            // Same conversion as Duration: offset "00:00:15" gives
                                            // 15, and an offset without three parts stays 0.
                                            progress = Integer.parseInt(values[2]) + Integer.parseInt(values[1]) * 60 + Integer.parseInt(values[0]) * 3600;
                                        } catch (Exception e) {
                                        }

                                    }
                                    trackingEvent.setOffset(progress);
                                    // A missing or empty id leaves the event's id unset, while
                                    // ClickTracking below stores the id as read, null included.
                                    if (AdUtils.isNotEmpty(id)) {
                                        trackingEvent.setId(id);
                                    }
                                    trackingEvent.setUrl(url);
                                    // Each progress entry is appended, so one ad can carry several
                                    // offsets.
                                    response.getSdkTracking().add(trackingEvent);
                                }
                            }
                        } else if ("ClickThrough".equalsIgnoreCase(eleName)) {
                            // A single value: a later ClickThrough inside the same AD replaces
                            // this one.
                            String clickThrough = parser.nextText().trim();
                            clickThrough = OttHost.replaceHost(clickThrough);
                            response.setClickThrough(clickThrough);
                        } else if ("ClickTracking".equalsIgnoreCase(eleName)) {
                            ClickTrackingEvent clickTrackingEvent = new ClickTrackingEvent();
                            // Read before nextText for the same reason as offset above, and null
                            // when the attribute is absent.
                            String id = parser.getAttributeValue(null, "id");
                            String url = OttHost.replaceHost(parser.nextText().trim());
                            clickTrackingEvent.setId(id);
                            clickTrackingEvent.setUrl(url);
                            response.getSdkClickTracking().add(clickTrackingEvent);
                        } else if ("MediaFile".equalsIgnoreCase(eleName)) {
                            // Only the last MediaFile text inside an AD is kept.
                            response.setMediaFile(OttHost.replaceHost(parser.nextText().trim()));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("AD".equalsIgnoreCase(eleName)) {
                            // A response is added only here, so an AD still open when the document
                            // or an exception ends the loop is not returned.
                            adsResponses.add(response);
                            response = null;
                        }
                        break;
                    default:
                        break;
                }
                // After a nextText call the current event is that element's END_TAG, so this call
                // moves past it and the switch never sees that end tag.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            AdsLog.log(e);
        } catch (IOException e) {
            AdsLog.log(e);
        } catch (Exception e) {
            AdsLog.log(e);
        } finally {
            try {
                // The stream is closed here on every path, success or failure, so callers must not
                // reuse it.
                in.close();
            } catch (IOException e) {
                AdsLog.log(e);
            }
        }
        return adsResponses;
    }

    /**
     * This method has no catch of its own, so anything openStream throws reaches the caller. Null
     * means no stream was opened.
     */
    public AdCommon loadCommonAd(String adUrl, String params, String uuid) {

        InputStream in = AdStreamLoader.getInstance().openStream(adUrl, params);
        if (in != null) {
            return parseCommonAd(in, uuid);
        }
        return null;
    }

    /**
     * Builds a single AdCommon for a non-linear ad. Each AD start tag creates a fresh object, so
     * with several AD elements only the last is returned, holding the children that followed it.
     */
    private AdCommon parseCommonAd(InputStream in, String uuid) {

        // Stays null when the document has no AD element. A child tag met before any AD then
        // throws and ends parsing.
        AdCommon commonAd = null;

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();

            String eleName;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                eleName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("AD".equalsIgnoreCase(eleName)) {
                            commonAd = new AdCommon();
                            commonAd.setUUID(uuid);
                        } else if ("Impression".equalsIgnoreCase(eleName)) {
                            List<String> impression = commonAd.getImpression();
                            String next = parser.nextText();
                            next = next.trim();
                            next = OttHost.replaceHost(next);
                            impression.add(next);
                        } else if ("NonLinearClickThrough".equalsIgnoreCase(eleName)) {
                            String text = parser.nextText();
                            text = text.trim();
                            text = OttHost.replaceHost(text);
                            commonAd.setClickThrough(text);
                        } else if ("NonLinearClickTracking".equalsIgnoreCase(eleName)) {
                            // id is read while the parser is still on the start tag, before
                            // nextText moves it to the end tag.
                            String id = parser.getAttributeValue(null, "id");
                            TrackingEvent trackingEvent = new TrackingEvent();
                            trackingEvent.setId(id);
                            String text = parser.nextText();
                            text = text.trim();
                            text = OttHost.replaceHost(text);
                            trackingEvent.setUrl(text);
                            commonAd.getClickTrackings().add(trackingEvent);
                        } else if ("StaticResource".equalsIgnoreCase(eleName)) {
                            // creativeType comes from the attribute and must be read before
                            // nextText leaves the start tag.
                            String creativeType = parser.getAttributeValue(null, "creativeType");
                            commonAd.setCreativeType(creativeType);

                            String text = parser.nextText();
                            text = text.trim();
                            text = OttHost.replaceHost(text);
                            commonAd.setStaticResource(text);
                        } else if ("Tracking".equalsIgnoreCase(eleName)) {
                            // Tracking is the only tag with its own catch here. A bad Tracking
                            // entry is logged and skipped while the rest of the document is still
                            // parsed, but a failure in any other tag ends the loop.
                            try {
                                TrackingEvent trackingEvent = new TrackingEvent();
                                String id = parser.getAttributeValue(null, "id");
                                String url = parser.nextText().trim();
                                url = OttHost.replaceHost(url);
                                trackingEvent.setId(id);
                                trackingEvent.setUrl(url);
                                commonAd.getTrackings().add(trackingEvent);
                            } catch (Exception e) {
                                AdsLog.log(e);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // End tags carry no data for this model, and the object is complete once
                        // the loop ends.
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            AdsLog.log(e);
        } catch (IOException e) {
            AdsLog.log(e);
        } catch (Exception e) {
            AdsLog.log(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                AdsLog.log(e);
            }
        }
        return commonAd;
    }

    /**
     * Same stream handling as loadCommonAd, but the document is read with the companion rules.
     */
    public AdCommon loadCompanionAd(String adUrl, String params, String uuid) {
        InputStream in = AdStreamLoader.getInstance().openStream(adUrl, params);
        if (in != null) {
            return parseCompanionAd(in, uuid);
        }
        return null;
    }

    /**
     * Like parseCommonAd, it builds one AdCommon and keeps only the last AD element. It also reads
     * AdParams attributes, bandlocation, AltText, DspResource and the timing and size of
     * NonLinear.
     */
    private AdCommon parseCompanionAd(InputStream in, String uuid) {

        AdCommon commonAd = null;

        try {

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();

            String eleName;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                eleName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("AD".equalsIgnoreCase(eleName)) {
                            commonAd = new AdCommon();
                            commonAd.setUUID(uuid);
                        } else if ("Impression".equalsIgnoreCase(eleName)) {
                            List<String> impressions = commonAd.getImpression();
                            String next = parser.nextText().trim();
                            next = OttHost.replaceHost(next);
                            impressions.add(next);
                        } else if ("CompanionClickThrough".equalsIgnoreCase(eleName)) {
                            String nextText = parser.nextText().trim();
                            nextText = OttHost.replaceHost(nextText);
                            commonAd.setClickThrough(nextText);
                        } else if ("CompanionClickTracking".equalsIgnoreCase(eleName)) {
                            String id = parser.getAttributeValue(null, "id");
                            TrackingEvent trackingEvent = new TrackingEvent();
                            trackingEvent.setId(id);
                            String nextText = parser.nextText().trim();
                            nextText = OttHost.replaceHost(nextText);
                            trackingEvent.setUrl(nextText);
                            commonAd.getClickTrackings().add(trackingEvent);
                        } else if ("StaticResource".equalsIgnoreCase(eleName)) {
                            String creativeType = parser.getAttributeValue(null, "creativeType");
                            commonAd.setCreativeType(creativeType);
                            String nextText = parser.nextText().trim();
                            nextText = OttHost.replaceHost(nextText);
                            commonAd.setStaticResource(nextText);
                        } else if ("AdParams".equalsIgnoreCase(eleName)) {
                            // The attribute named postCode is stored through setPosCode. Both
                            // values are null when their attributes are absent.
                            String adstyle = parser.getAttributeValue(null, "adStyle");
                            commonAd.setAdStyle(adstyle);

                            String postCode = parser.getAttributeValue(null, "postCode");
                            commonAd.setPosCode(postCode);
                        } else if ("Tracking".equalsIgnoreCase(eleName)) {
                            TrackingEvent trackingEvent = new TrackingEvent();
                            String id = parser.getAttributeValue(null, "id");
                            String event = parser.getAttributeValue(null, "event");
                            trackingEvent.setId(id);
                            String url = parser.nextText().trim();
                            url = OttHost.replaceHost(url);
                            trackingEvent.setUrl(url);
                            // Tracking entries whose event is av, in any case, go to their own
                            // list. All others go to the general list, including entries with no
                            // event.
                            if ("av".equalsIgnoreCase(event)) {
                                commonAd.getAvTrackings().add(trackingEvent);
                            } else {
                                commonAd.getTrackings().add(trackingEvent);
                            }
                        } else if ("AltText".equalsIgnoreCase(eleName)) {
                            // AltText and DspResource keep the raw text, with no trim and no host
                            // replacement, unlike the URL fields.
                            String next = parser.nextText();
                            commonAd.setAltText(next);
                        } else if ("bandlocation".equalsIgnoreCase(eleName)) {
                            String next = parser.nextText();
                            try {
                                // The text is trimmed first, so " 3 " gives 3. Non-numeric text is
                                // logged and leaves the location unchanged.
                                commonAd.setLocation(Integer.parseInt(next.trim()));
                            } catch (Exception e) {
                                AdsLog.log(e);
                            }
                        } else if ("DspResource".equalsIgnoreCase(eleName)) {
                            String next = parser.nextText();
                            commonAd.setDspResource(next);
                        } else if ("NonLinear".equalsIgnoreCase(eleName)) {

                            // durations are hh:mm:ss, stored as seconds
                            String showTime = parser.getAttributeValue(null, "minSuggestedDuration");
                            int time = 0;
                            try {
                                if (!TextUtils.isEmpty(showTime)) {
                                    // A value without a colon is ignored and leaves 0. A value
                                    // with a colon needs three parts: "00:00:15" gives 15, while
                                    // "00:15" throws on values[2], is logged and leaves 0.
                                    if (showTime.contains(":")) {
                                        String[] values = showTime.split(":");
                                        time = Integer.parseInt(values[2]) + Integer.parseInt(values[1]) * 60 + Integer.parseInt(values[0]) * 3600;
                                    }
                                }
                            } catch (Exception e) {
                                AdsLog.log(e);
                            }
                            // setShowTime is called on every NonLinear tag, with 0 when the
                            // attribute is missing or cannot be parsed.
                            commonAd.setShowTime(time);

                            String intervalDuration = parser.getAttributeValue(null, "intervalDuration");
                            int intervalTime = 0;
                            try {
                                if (!TextUtils.isEmpty(intervalDuration)) {
                                    // Parsed like minSuggestedDuration, so "00:05:00" gives 300
                                    // seconds.
                                    if (intervalDuration.contains(":")) {
                                        String[] values = intervalDuration.split(":");
                                        intervalTime = Integer.parseInt(values[2]) + Integer.parseInt(values[1]) * 60 + Integer.parseInt(values[0]) * 3600;
                                    }
                                }
                            } catch (Exception e) {
                                AdsLog.log(e);
                            }
                            commonAd.setIntervalTime(intervalTime);

                            String width = parser.getAttributeValue(null, "width");
                            // width and height are kept as the attribute strings, null when
                            // absent.
                            commonAd.setWidth(width);

                            String height = parser.getAttributeValue(null, "height");
                            commonAd.setHeight(height);
                        }
                    // The START_TAG case has no break and runs on into this case, whose break only
                    // leaves the switch, so the outcome matches a break.
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // A single catch covers every failure, and the AdCommon built so far is still
            // returned.
            AdsLog.log(e);
        } finally {
            try {
                // The stream is closed on every path, and the null check guards the close call.
                if (in != null)
                    in.close();
            } catch (Exception e) {
                AdsLog.log(e);
            }
        }
        return commonAd;
    }

}
