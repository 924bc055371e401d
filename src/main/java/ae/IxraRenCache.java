package ae;

import androidx.annotation.NonNull;

import app.card.DraftCard;
import com.baidu.hi.logic.ixraren.IxraRen;

import java.util.List;

public interface IxraRenCache {

    /**
     * find and get are both keyed by path; one returns a DraftCard, the other a IxraRen.
     */
    DraftCard find(final String path);

    void addResource(@NonNull final IxraRen ixraRen);

    List<DraftCard> getAll();

    void update(final DraftCard draftCard);

    IxraRen get(final String path);
}
