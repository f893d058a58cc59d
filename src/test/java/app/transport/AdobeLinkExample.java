package app.transport;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.List;

import org.junit.Test;

/**
 * The README's AIR example (not a test: surefire runs it only when named with -Dtest). It does
 * what the AIR runtime and ActionScript would: loads the extension, creates two "AdobeLink"
 * contexts, sets their streams and server, initializes them, creates an offer on one and accepts
 * it on the other (and the answer back), passes the candidates, waits for the up events, sends an
 * RTP packet through sendRTPInternal on one and reads it back with receiveRTP on the other, then
 * closes both.
 */
public class AdobeLinkExample {

    @Test
    public void run() throws Exception {
        byte[] received = exchange();
        System.out.println("Received " + received.length + " RTP bytes.");
    }

    /** Runs the exchange and gives the RTP packet that receiveRTP handed to ActionScript. */
    static byte[] exchange() throws Exception {
        TurnServer server = new TurnServer(false);
        server.start("127.0.0.1", 0);
        AdobeLinkExtension extension = new AdobeLinkExtension();
        extension.initialize();
        FREContext offerer = extension.createContext("AdobeLink");
        FREContext answerer = extension.createContext("AdobeLink");
        try {
            String streams = MediaStream.describeStreams(new MediaStream[] {
                MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000)) });
            for (FREContext context : new FREContext[] {offerer, answerer}) {
                FREArray servers = FREArray.newArray(1);
                servers.setObjectAt(0, FREObject.newObject("127.0.0.1:" + server.getPort()));
                call(context, "setServerAddresses", servers);
                call(context, "setStreams", FREObject.newObject(streams));
                call(context, "initializeInternal", FREObject.newObject("initialized"));
                await(context, "initialized");
            }
            call(offerer, "createInternal", FREObject.newObject("{}"), FREObject.newObject(true),
                FREObject.newObject("offer"), FREObject.newObject("error"));
            String offer = await(offerer, "offer");
            call(answerer, "acceptInternal", FREObject.newObject("{\"offerAnswer\":" + offer + "}"),
                FREObject.newObject("accepted"), FREObject.newObject("error"));
            await(answerer, "accepted");
            call(answerer, "createInternal", FREObject.newObject("{}"), FREObject.newObject(false),
                FREObject.newObject("answer"), FREObject.newObject("error"));
            String answer = await(answerer, "answer");
            call(offerer, "acceptInternal", FREObject.newObject("{\"offerAnswer\":" + answer + "}"),
                FREObject.newObject("accepted"), FREObject.newObject("error"));
            await(offerer, "accepted");

            int[] passed = new int[2];
            long deadline = System.currentTimeMillis() + 30000;
            while (find(offerer, "onUp") == null || find(answerer, "onUp") == null) {
                passed[0] = passCandidates(offerer, answerer, passed[0]);
                passed[1] = passCandidates(answerer, offerer, passed[1]);
                check(deadline, "onUp");
                Thread.sleep(20);
            }

            byte[] rtp = {(byte) 0x80, 96, 0, 1, 0, 0, 0, 0, 0, 0, 0, 42, 'h', 'e', 'l', 'l', 'o'};
            FREByteArray packet = FREByteArray.newByteArray();
            packet.setProperty("length", FREObject.newObject(rtp.length));
            packet.acquire();
            packet.getBytes().put(rtp);
            packet.release();
            call(offerer, "sendRTPInternal", packet, FREObject.newObject(96), FREObject.newObject(0));
            await(answerer, "onReceiveRTP");
            FREObject description = call(answerer, "receiveRTP");
            System.out.println("receiveRTP: " + description.getAsString());
            byte[] received = FreConversions.getByteArray(answerer.getActionScriptData());

            for (FREContext context : new FREContext[] {offerer, answerer}) {
                call(context, "closeInternal", FREObject.newObject("{\"reason\":\"done\"}"), FREObject.newObject("closed"));
                await(context, "closed");
            }
            return received;
        } finally {
            offerer.dispose();
            answerer.dispose();
            extension.dispose();
            server.stop();
        }
    }

    private static FREObject call(FREContext context, String name, FREObject... args) {
        return ((FREFunction) context.getFunctions().get(name)).call(context, args);
    }

    /** Hands each onCandidate event of one context, from index on, to the other context. */
    private static int passCandidates(FREContext from, FREContext to, int index) {
        List<String[]> events = from.getStatusEvents();
        for (; index < events.size(); index++) {
            if (events.get(index)[0].equals("onCandidate")) {
                call(to, "addRemoteCandidateInternal", FREObject.newObject(events.get(index)[1]));
            }
        }
        return index;
    }

    private static String find(FREContext context, String code) {
        for (String[] event : context.getStatusEvents()) {
            if (event[0].equals("error")) {
                throw new IllegalStateException("error event: " + event[1]);
            }
            if (event[0].equals(code)) {
                return event[1];
            }
        }
        return null;
    }

    /** Waits for the first status event with this code and gives its level. */
    private static String await(FREContext context, String code) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        String level;
        while ((level = find(context, code)) == null) {
            check(deadline, code);
            Thread.sleep(20);
        }
        return level;
    }

    private static void check(long deadline, String code) {
        if (System.currentTimeMillis() > deadline) {
            throw new IllegalStateException("no " + code + " event within 30 s");
        }
    }
}
