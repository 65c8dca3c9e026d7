/*
 * Loads a list of hint tickets and an array of fine items from assets, then answers two lookups:
 * the text for a KoAP code, and the KoAP code for a question id. getInstance keeps one shared
 * instance; its constructor fills ticketList first, then fines, and both are kept for its
 * lifetime. getKoapText turns a question id into ticket and question numbers through KoapIndex and
 * searches ticketList; getHintByKoap finds the fine item through findFineByKoap.
 */
package org.fenromex.pdd.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.core.AppUtils;
import app.KoapIndex;
import app.core.SessionLimits;

import org.fenromex.pdd.data.items.fines.Data;
import org.fenromex.pdd.data.items.fines.FineItem;
import org.fenromex.pdd.data.items.fines.Property;
import org.fenromex.pdd.data.items.fines.QuestionKoAP;
import org.fenromex.pdd.data.items.fines.TicketKoap;
import org.fenromex.pdd.data.items.fines.TicketKoapMain;

public class KoapHelper {

    /**
     * Kept so getHintByKoap can pass it to FineItem.getProperty.
     */
    public final Context context;
    public final FineItem[] fines;
    public final List ticketList = new ArrayList<>();
    public static KoapHelper instance;

    public KoapHelper(Context context){
        this.context = context;
        loadTickets(context);
        fines = Data.readFines(context);
    }

    /**
     * The first caller's context builds the instance; later calls return it and ignore their
     * context argument.
     */
    public static synchronized KoapHelper getInstance(Context context) {
        if (instance == null){
            instance = new KoapHelper(context);
        }
        return instance;
    }


    public final void loadTickets(Context context){
        // Cleared first so a repeated call replaces the list rather than appending to it.
        ticketList.clear();
        String json = AppUtils.readAssetText(context.getAssets(), "other/FineHints");
        // A blank file skips parsing and leaves the list empty.
        if (json.trim().length() > 0){
            // The file must hold one wrapper object whose tickets array fills the list.
            Type listType = new TypeToken<TicketKoapMain>() {}.getType();
            Gson gson = new GsonBuilder().create();
            try{
                TicketKoapMain tickets = (TicketKoapMain) gson.fromJson(json, listType);
                // A null wrapper, or a null or empty tickets array, leaves the list empty.
                if (tickets != null && tickets.getTickets() != null && tickets.getTickets().length > 0){
                    ticketList.addAll(Arrays.asList(tickets.getTickets()));
                }
            } catch (Exception ignore){
                // A malformed hints file leaves the list empty
            }
        }
    }

    public String getHintByKoap(String koap){
        FineItem item = findFineByKoap(koap);
        // An unknown or empty code yields an empty string, not null.
        if (item == null) return "";
        Property p = item.getProperty(context);
        // Property text is preferred; item.Text is used only when getProperty returns null.
        String hint = (p != null) ? p.text : item.Text;
        return hint;
    }

    public FineItem findFineByKoap(String koap){
        // Linear scan; if several items share a code, the first in the array wins.
        if (koap == null || koap.length() == 0) return null;
        for (FineItem fineItem : fines){
            if (koap.equals(fineItem.KoAP)){
                return fineItem;
            }
        }
        return null;
    }

    public String getKoapText(int questionId){
        int koapTicket = KoapIndex.getTicketNumber(questionId);
        // Either KoapIndex call returning -1 means the question has no mapping, giving an empty
        // string.
        if (koapTicket==-1)
            return "";
        // The question number depends on the default page size from SessionLimits.
        int koapQuestion = KoapIndex.getQuestionNumber(questionId, SessionLimits.INSTANCE.getDefaultPageSize());
        if (koapQuestion==-1)
            return "";
        // Only the first ticket with a matching number is searched; numbers in the hints file start at zero
        for (Iterator i = ticketList.iterator(); i.hasNext();) {
            TicketKoap ticket = (TicketKoap) i.next();
            // Example: if KoapIndex gives ticket 3 and question 5, this matches the ticket with
            // number 2 and then the question with number 4.
            if (ticket.getTicket() == koapTicket -1 ) {
                QuestionKoAP[] questions = ticket.getQuestions();
                for (QuestionKoAP questionKoAP : questions){
                    if (questionKoAP.getQuestion() == koapQuestion -1){
                        return questionKoAP.getKoap();
                    }
                }
                break;
            }
        }
        // Reached when no ticket matches, or the matching ticket has no such question.
        return "";
    }
}
