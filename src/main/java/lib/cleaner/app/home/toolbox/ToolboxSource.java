/*
 * Adapts ToolboxRepository to an RxJava source. Each subscription runs load on the subscribing
 * thread, emits the single list, then completes.
 */
package lib.cleaner.app.home.toolbox;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 在订阅线程读取工具箱列表，发出一次后结束
 */
public class ToolboxSource implements ObservableOnSubscribe<List<ToolboxItem>> {
    public final ToolboxRepository repository;

    public ToolboxSource(ToolboxRepository repository) {
        this.repository = repository;
    }

    @Override
    public void subscribe(ObservableEmitter<List<ToolboxItem>> emitter) {
        emitter.onNext(repository.load());
        emitter.onComplete();
    }
}
