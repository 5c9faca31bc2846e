// Part of the back-end stand-in (see Server): the site vote of a live room (VoteHandlers). Its
// steps (single, combined, thumbs) follow one another as each step's time runs out; after the
// last a new round starts with no votes. Each voter votes once a step.
package server;

import com.bean.VoteModel;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SiteVote {

    /** The seconds that each step lasts, by step number. */
    final int[] seconds;
    /** The single-vote candidates (user ids) and their votes. */
    final Map<String, Integer> singleVotes = new LinkedHashMap<>();
    /** The combined-vote pairs (two user ids) by combined id. */
    final Map<String, String[]> pairs = new LinkedHashMap<>();
    final Map<String, Integer> pairVotes = new LinkedHashMap<>();
    int thumbsUp;
    int thumbsDown;
    /** Who has voted in the current step. */
    final Set<String> voters = new HashSet<>();
    public VoteModel.VoteStep step = VoteModel.VoteStep.SingleVote;
    /** When the current step ends (milliseconds); the server moves on to the next step then. */
    public long stepEnds;

    SiteVote(int[] seconds) {
        this.seconds = seconds;
        stepEnds = System.currentTimeMillis() + seconds[0] * 1000L;
    }

    /** Moves on to the next step, or to a new round after the last. */
    void advance() {
        int next = (step.getNumber() + 1) % seconds.length;
        if (next == 0) {
            singleVotes.replaceAll((id, votes) -> 0);
            pairVotes.replaceAll((id, votes) -> 0);
            thumbsUp = 0;
            thumbsDown = 0;
        }
        step = VoteModel.VoteStep.forNumber(next);
        voters.clear();
        stepEnds = System.currentTimeMillis() + seconds[next] * 1000L;
    }

    /** The whole seconds left in the current step. */
    int leftTime() {
        return (int) Math.max(0, (stepEnds - System.currentTimeMillis() + 999) / 1000);
    }
}
