/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;

/**
 * app/api/AbilityApi: GET /abilities, the ability tree of a logged-in user.
 */
final class AbilityHandler {
    /** app.response.AbilityResponse; the nodes are app.response.KnowledgePointNode. */
    static final class AbilityReply extends Reply {
        List<Store.Ability> abilities = new ArrayList<>();
    }

    private final Store store;

    private AbilityHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        AbilityHandler h = new AbilityHandler(store);
        router.add("GET", "/abilities", h::abilities);
    }

    /**
     * A page (pageNum/pageSize, the flattened pageInfo of the app's body) of the roots, children
     * included; totalSize counts the roots. A tourist or unknown token answers 401.
     */
    private Object abilities(ApiRequest request) {
        synchronized (store) {
            if (UserHandler.caller(store, request).isTourist()) throw ApiException.unauthorized();
            List<Store.Ability> roots = store.abilities();
            AbilityReply reply = new AbilityReply();
            reply.totalSize = roots.size();
            reply.abilities.addAll(request.page(roots));
            return reply;
        }
    }
}
