/*
 * Describes the audio payload types this client offers in Jingle and matches them against a remote
 * list. getCodecs builds a fresh list of enabled payloads in a fixed order gated by build flags,
 * always ending with telephone-event. The other three methods compare remote payloads with it
 * through list contains, so matching depends on the payload's equals. getBetterCodecEquals keeps
 * local order, filterOutUnknown keeps remote order, and getHighestPriorityCodec picks one payload
 * to use.
 */
package com.cynolin.voip;

import com.cynolin.BuildConfig;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Codec {

	@DebugLog
	public static List<JingleIQ.payload> getCodecs() {
		// A new list is built on every call, so callers may add to it without affecting later
		// calls.
		List<JingleIQ.payload> mCodecs = new ArrayList<JingleIQ.payload>();

		//GSM
		JingleIQ.payload pGSM = new JingleIQ.payload();

		pGSM.id = "3";
		pGSM.name = "GSM";
		pGSM.clockrate = "8000";
		pGSM.channels = "1";

		// PCMU
		JingleIQ.payload pPCMU = new JingleIQ.payload();

		pPCMU.id = "0";
		pPCMU.name = "PCMU";
		pPCMU.clockrate = "8000";
		pPCMU.channels = "1";

		// PCMA
		JingleIQ.payload pPCMA = new JingleIQ.payload();

		pPCMA.id = "8";
		pPCMA.name = "PCMA";
		pPCMA.clockrate = "8000";
		pPCMA.channels = "1";

		// ILBC
		JingleIQ.payload pILBC = new JingleIQ.payload();
		//<payload-type xmlns="urn:xmpp:jingle:apps:rtp:1" id="104" name="iLBC" clockrate="8000" channels="1"/>
		pILBC.id = "104";
		pILBC.name = "iLBC";
		pILBC.clockrate = "8000";
		pILBC.channels = "1";

		//G729
		JingleIQ.payload pG729 = new JingleIQ.payload();
		//<payload-type xmlns="urn:xmpp:jingle:apps:rtp:1" id="18" name="G729" clockrate="8000" channels="1">
		pG729.id = "18";
		pG729.name = "G729";
		pG729.clockrate = "8000";
		pG729.channels = "1";

        //Opus 48000/2
        JingleIQ.payload pOPUS = new JingleIQ.payload();
        //<payload-type xmlns="urn:xmpp:jingle:apps:rtp:1" id="105" name="opus" clockrate="48000" channels="2"/>
        pOPUS.id = "105";
        pOPUS.name = "opus";
        pOPUS.clockrate = "48000";
        pOPUS.channels = "2";

        JingleIQ.payload pTelEvents = new JingleIQ.payload();
		pTelEvents.id = "101";
		pTelEvents.name = "telephone-event";
		pTelEvents.clockrate = "8000";
		pTelEvents.channels = "1";


        // Adding order is the offer order: iLBC, G729, GSM, PCMU, PCMA, each only if its build
        // flag is set.
        if (BuildConfig.ENABLE_ILBC){
            mCodecs.add(pILBC);
        }
        if (BuildConfig.ENABLE_G729){
            mCodecs.add(pG729);
        }
        if (BuildConfig.ENABLE_GSM){
            mCodecs.add(pGSM);
        }
        if (BuildConfig.ENABLE_PCMU){
            mCodecs.add(pPCMU);
        }

        if (BuildConfig.ENABLE_PCMA){
            mCodecs.add(pPCMA);
        }

        // telephone-event is appended whatever the flags, so the list is never empty.
        mCodecs.add(pTelEvents);
		return mCodecs;
	}

	@DebugLog
	public static List<JingleIQ.payload> getBetterCodecEquals(List<JingleIQ.payload> codec, boolean shouldAddTelEventsPayload) {
		List<JingleIQ.payload> mCodecs = getCodecs();
		List<JingleIQ.payload> newCodec = new ArrayList<JingleIQ.payload>();

		// Iterating the local list makes the result follow local order; e.g. remote [PCMA, GSM]
		// with both enabled gives [GSM, PCMA].
		for (JingleIQ.payload pl : mCodecs) {
			if (codec.contains(pl)) {
				newCodec.add(pl);
			}
		}

		if (shouldAddTelEventsPayload){
            JingleIQ.payload pTelEvents = new JingleIQ.payload();
            pTelEvents.id = "101";
            pTelEvents.name = "telephone-event";
            pTelEvents.clockrate = "8000";
            pTelEvents.channels = "1";
            // The check keeps telephone-event from appearing twice when the remote list already
            // offered it.
            if(!newCodec.contains(pTelEvents)) {
                newCodec.add(pTelEvents);
            }
        }


		Log.d("Codec", "Codec total " + newCodec.size());
		return newCodec;
	}

	public static List<JingleIQ.payload> filterOutUnknown(List<JingleIQ.payload> inputs, boolean shouldAddTelEventPayload) {
		// Works on a copy so the caller's list is left unchanged, and removes through the iterator
		// so the loop can shrink the list while walking it.
		List<JingleIQ.payload> retVal = new ArrayList<>(inputs);
		List<JingleIQ.payload> localPayloads = getCodecs();

        if (shouldAddTelEventPayload){
            JingleIQ.payload pTelEvents = new JingleIQ.payload();
            pTelEvents.id = "101";
            pTelEvents.name = "telephone-event";
            pTelEvents.clockrate = "8000";
            pTelEvents.channels = "1";
            if(!localPayloads.contains(pTelEvents)) {
                localPayloads.add(pTelEvents);
            }
        }

		// Remote order is kept; payloads not in the local list are dropped.
		Iterator<JingleIQ.payload> retValIterator = retVal.iterator();
		while (retValIterator.hasNext()){
			JingleIQ.payload next = retValIterator.next();
			if(!localPayloads.contains(next)){
				retValIterator.remove();
			}
		}
		return retVal;
	}

	/**
	 * Returns null if no codecs match
	 */
	@DebugLog
	public static JingleIQ.payload getHighestPriorityCodec(List<JingleIQ.payload> codec) {
		JingleIQ.payload selectedCodec = null;
		List<JingleIQ.payload> localCodecs = getCodecs();
		// Remote order decides priority: the first acceptable match wins, e.g. remote [PCMU, PCMA,
		// GSM] with PCMA enabled selects PCMA.
		for (JingleIQ.payload remoteCodec : codec) {
			Log.d("Call", "Checking codec " + remoteCodec);
			// Payload id "0", built as PCMU above, is never selected here even when enabled.
			// telephone-event is not an audio codec and is never selected either.
			if (localCodecs.contains(remoteCodec) && !remoteCodec.id.equals("0")
					&& !"telephone-event".equalsIgnoreCase(remoteCodec.name)) {
				Log.d("Call", "Selected codec: " + remoteCodec);
				selectedCodec = remoteCodec;
				break;
			}
		}
		return  selectedCodec;
	}

}
