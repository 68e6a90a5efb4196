package com.ibm.fiesta.notes.modules;

import com.google.common.collect.Lists;
import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.util.Modules;
import com.ibm.fiesta.commons.EmailAddressProvider;
import com.ibm.fiesta.commons.IdUtil;
import com.ibm.fiesta.commons.internal.proxy.ProxyRulesXMLProvider;
import com.ibm.fiesta.commons.modules.AuthenticationHandlerModule;
import com.ibm.fiesta.commons.modules.FiestaDefaultGuiceModule;
import com.ibm.fiesta.commons.modules.NotesDominoSocialAPIModule;
import com.ibm.fiesta.commons.proxy.ProxyConfigProviderImpl;
import com.ibm.fiesta.commons.security.SimpleSecurityToken;
import com.ibm.fiesta.notes.internal.NotesLockedDomainService;
import com.ibm.fiesta.notes.internal.admin.NotesGadgetAdminStore;
import com.ibm.fiesta.notes.internal.config.CoreIoConfigContributor;
import com.ibm.fiesta.notes.internal.config.NotesJsonContainerConfig;
import com.ibm.fiesta.notes.proxy.ClientProxyRulesXMLProvider;
import com.ibm.fiesta.notes.security.ContainerSecurityTokenProvider;
import com.ibm.fiesta.notes.security.NotesEmailAddressProvider;

import java.util.List;

import org.apache.shindig.config.ContainerConfig;
import org.apache.shindig.gadgets.GadgetSpecFactory;
import org.apache.shindig.gadgets.LockedDomainService;
import org.apache.shindig.gadgets.MessageBundleFactory;
import org.apache.shindig.gadgets.admin.GadgetAdminStore;
import org.apache.shindig.gadgets.config.ConfigContributor;
import org.apache.shindig.gadgets.rewrite.js.DefaultJsCompiler;
import org.apache.shindig.gadgets.rewrite.js.JsCompiler;
import org.apache.shindig.social.core.config.SocialApiGuiceModule;

public class NotesDefaultGuiceModule extends AbstractModule {

	  @Override
	  protected void configure() {
		  
		    // The key must match the feature name CoreIoConfigContributor reads and writes,
		    // "core.io".
		    MapBinder<String, ConfigContributor> configContributorMapBinder = 
		    		MapBinder.newMapBinder(binder(), String.class, ConfigContributor.class);
		    configContributorMapBinder.addBinding("core.io").to(CoreIoConfigContributor.class);
		    
		    // Static injection fills the static members of the listed classes when the injector is
		    // built, before any instance exists.
		    requestStaticInjection(ContainerSecurityTokenProvider.class);
		    
		    // NotesJsonContainerConfig is bound directly here. Guice rejects a second binding of
		    // the same type from an installed module, unless it goes through Modules.override.
		    bind(ContainerConfig.class).to(NotesJsonContainerConfig.class);
		    bind(LockedDomainService.class).to(NotesLockedDomainService.class);
		    bind(GadgetAdminStore.class).to(NotesGadgetAdminStore.class);
		    
		    //Use a version of GadgetSpecFactory and MessageBundleFactory that can bypass the proxy rules for metadata fetch
		    bind(GadgetSpecFactory.class).to(ClientGadgetSpecFactory.class);
		    // Bound together with the gadget spec factory so both kinds of metadata fetch share
		    // the same bypass switch.
		    bind(MessageBundleFactory.class).to(ClientMessageBundleFactory.class);
		    
		    //Provide the client implementation of ProxyRulesXMLProvider
		    bind(ProxyRulesXMLProvider.class).to(ClientProxyRulesXMLProvider.class);
		    // ProxyConfigProviderImpl receives the ClientProxyRulesXMLProvider bound just above.
		    requestStaticInjection(ProxyConfigProviderImpl.class);
		    
		    //Handle FeatureRegistryProvider injection
		    requestStaticInjection(InjectUtil.class);
		    
		    // SimpleSecurityToken statics are injected here, alongside the container config that
		    // supplies the token key, TTL and type.
		    requestStaticInjection(SimpleSecurityToken.class);
		    
		    //Add the Managed Settings configurable features
		    install(new NotesShindigExtrasModule());
		    
		    //Install the default Fiesta module with overriding bindings
		    install(Modules.override(new FiestaDefaultGuiceModule()).with(getDefaultModuleOverrides()));
		    
		    //Install a module which bridges managed settings and shindig props
		    install(new RcpPropertiesModule());
		    
		    //Add oauth and oauth2 configuration
		    install(new NotesOAuthModule());
		    // OAuth2 persistence is stubbed, so no OAuth2 clients or tokens survive.
		    install(new NotesOAuth2PersistenceModule());
		    
		    //Install the client extension of ProxiedFetcherModule
		    install(new ClientProxiedFetcherModule());
		    
		    // Installed without override, so none of its bindings may repeat one made elsewhere in
		    // this module.
		    install(new NotesDominoSocialAPIModule());
		    
		    //Choose a caching or non caching environment
		    install(new NotesCacheModule());
		    
		    //Override the social API module with the authentication handlers
		    install(Modules.override(new SocialApiGuiceModule()).with(new AuthenticationHandlerModule()));
		    
		    //Add an Email provider for various userId mappings in the security framework
		    bind(EmailAddressProvider.class).to(NotesEmailAddressProvider.class);
		    
		    //Inject the email provider onto IdUtil
		    requestStaticInjection(IdUtil.class);
		    
	  }
	  
	  /**
	   * Creates {@code AbstractModule}s which provides overriding bindings to default fiesta modules.
	   * 
	   * @return List of <code>AbstractModule</code> to provide overriding bindings to default modules.
	   */
	  private List<AbstractModule> getDefaultModuleOverrides() {
	    List<AbstractModule> overrides = Lists.newArrayList();

	    // Each module added here takes precedence over bindings of the same type in
	    // FiestaDefaultGuiceModule.
	    overrides.add(new FiestaJsCompilerModule());

	    return overrides;
	  }
	  
	  /**
	   * Non-static inner class, so it is created only from an instance of this module.
	   */
	  private class FiestaJsCompilerModule extends AbstractModule {
		    @Override
		    protected void configure() {
		      // Replaces whatever JsCompiler FiestaDefaultGuiceModule binds.
		      bind(JsCompiler.class).to(DefaultJsCompiler.class);
		    }
		  }

}
