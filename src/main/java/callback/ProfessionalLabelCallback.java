package callback;

import com.baidu.hi.eapp.entity.ProfessionalLabelEntity;

import java.util.List;

/**
 * Answer of a professional label query: the user's labels.
 */
public interface ProfessionalLabelCallback {

    void onSuccess(List<ProfessionalLabelEntity> labels);
}
