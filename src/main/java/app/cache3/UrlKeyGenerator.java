package app.cache3;

import com.baidu.hi.entity.BaseMessageEntity;

public class UrlKeyGenerator implements KeyGenerator2 {

    @Override
    public String generateKey(String imageUri) {
        // Uses keyOf as it is, with no extension appended.
        return BaseMessageEntity.keyOf(imageUri);
    }
}
