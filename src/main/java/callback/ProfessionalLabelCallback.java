package callback;

import com.baidu.hi.eapp.entity.ProfessionalLabelEntity;

import java.util.List;

/**
 * Receives the professional labels fetched for one user.
 */
public interface ProfessionalLabelCallback {

    void onSuccess(List<ProfessionalLabelEntity> labels);
}
