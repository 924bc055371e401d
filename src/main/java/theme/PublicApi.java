/*
 * Empty interface whose only role is to carry the Public visibility annotation.
 */
package theme;

import com.baidu.pyramid.annotation.visible.Public;

@Public
public interface PublicApi {
}
