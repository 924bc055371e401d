// Stand-in for the performance/log SDK's app-name service interface (named appname.IAppNameContext in
// its code): the SDK asks the app's @Service provider for the name it reports under.
package appname;

public interface IAppNameContext {
    String getAppName();
}
