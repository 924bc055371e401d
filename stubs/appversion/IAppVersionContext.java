// Stand-in for the performance/log SDK's app-version service interface (named appversion.IAppVersionContext
// in its code): the SDK asks the app's provider for the version it reports under.
package appversion;

public interface IAppVersionContext {
    String getAppVersion();
}
