package com.bralevex.arch.mvp;

/**
 * describe： 根据页面类上的注解（{@link CreatePresenter}、{@link RequiresPresenter}、{@link BindPresenter}）创建Presenter
 */
public class ClassPresenterFactory<V extends MvpView, P extends BasePresenter<V>> extends PresenterFactory<V, P> {

    private final Class<?> viewClass;

    public ClassPresenterFactory(Class<?> viewClass) {
        this.viewClass = viewClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public P create() {
        Class<? extends BasePresenter> presenterClass = null;
        CreatePresenter createPresenter = viewClass.getAnnotation(CreatePresenter.class);
        RequiresPresenter requiresPresenter = viewClass.getAnnotation(RequiresPresenter.class);
        BindPresenter bindPresenter = viewClass.getAnnotation(BindPresenter.class);
        if (createPresenter != null) {
            presenterClass = createPresenter.presenter();
        } else if (requiresPresenter != null) {
            presenterClass = requiresPresenter.presenter();
        } else if (bindPresenter != null && bindPresenter.presenter().length > 0) {
            presenterClass = bindPresenter.presenter()[0];
        }
        if (presenterClass == null) {
            return null;
        }
        try {
            return (P) presenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Presenter创建失败: " + presenterClass.getName(), e);
        }
    }
}
